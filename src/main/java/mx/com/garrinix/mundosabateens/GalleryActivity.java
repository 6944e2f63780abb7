/*
 * Shows the images listed in the gallery resource array in a swipeable pager, one ImageView per
 * page, with a button that closes the screen. The resource ids are read into an array that the
 * adapter uses for both its page count and its pages. The main menu is hidden whenever the
 * starting intent carries a non-zero origin.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Galería del mundo: pasa con swipes las imágenes que lista el arreglo gallery.
 */
public class GalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		// Each entry is resolved to its resource id first, so the typed array can be recycled at
		// once. An entry that is not a resource gives 0.
		TypedArray imagenes = getResources().obtainTypedArray(R.array.gallery);
		final int[] ids = new int[imagenes.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = imagenes.getResourceId(i, 0);
		}
		imagenes.recycle();

		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return ids.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built when the pager asks for them and removed in destroyItem, so only
				// the pages the pager keeps hold an image.
				ImageView imagen = new ImageView(GalleryActivity.this);
				imagen.setImageResource(ids[position]);
				container.addView(imagen);
				return imagen;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// Any non-zero origin hides the main menu.
		int origin = getIntent().getIntExtra("mx.com.garrinix.mundosabateens.MundoSabaActivity.origin", 0);
		if (origin != 0) {
			findViewById(R.id.mainMenu).setVisibility(View.GONE);
		}

		findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
