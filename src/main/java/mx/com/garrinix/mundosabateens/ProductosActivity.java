package mx.com.garrinix.mundosabateens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

/**
 * Shows four product pages in a ViewPager, with a row of four image tabs kept in step with it.
 * Swiping a page selects the matching tab through onPageSelected. Tapping a tab runs updateTabs,
 * which records its index in indexF, and then moves the pager to that index. Tab ids and their
 * on/off drawables are looked up by number, so TOTAL_STEPS must match the layout and the
 * drawables.
 */
public class ProductosActivity extends FragmentActivity implements View.OnClickListener {
	
	private ViewPager mPager;
	private ImageButton[] tabs;
	/**
	 * Used for the tab count and the page count alike, so the pager positions and the tabs array
	 * always line up.
	 */
	private final int TOTAL_STEPS = 4;
	/**
	 * Position of the selected tab; it is written by updateTabs and read by onClick.
	 */
	private int indexF = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productos);
		
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		
		tabs = new ImageButton[TOTAL_STEPS];
		for(int i=0;i<tabs.length;i++){
			tabs[i] = (ImageButton) findViewById(getResources().getIdentifier("tab_"+(i+1), "id", getPackageName()));
			tabs[i].setOnClickListener(this);
		}
		
		// Sets the first tab by hand, because the listener below is only attached after the
		// adapter already sits on page 0.
		tabs[0].setSelected(true);
		tabs[0].setImageResource(R.drawable.tap_1_on);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			@Override
			@SuppressWarnings("deprecation")
			public void onPageSelected(int position) {
				updateTabs(tabs[position]);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
		});
		
		int origin = getIntent().getIntExtra("mx.com.garrinix.mundosabateens.MundoSabaActivity.origin", 0);
		// A non-zero origin extra hides the main menu bar.
		if(origin != 0) {
			findViewById(R.id.mainMenu).setVisibility(View.GONE);
		}
		
		findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	private void updateTabs(ImageButton button) {
		for(int i=0;i<tabs.length;i++){
			if(button == tabs[i]){
				indexF = i;
				tabs[i].setSelected(true);
				// Example: the third tab (i = 2) gets drawable tap_3_on, and every other tab gets
				// its tap_N_off image.
				tabs[i].setImageResource(getResources().getIdentifier("tap_"+(i+1)+"_on", "drawable", getPackageName()));
			} else {
				tabs[i].setSelected(false);
				tabs[i].setImageResource(getResources().getIdentifier("tap_"+(i+1)+"_off", "drawable", getPackageName()));
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		ImageButton button = (ImageButton) view;
		updateTabs(button);
		// Moving the pager calls onPageSelected, which runs updateTabs again with the same tab.
		mPager.setCurrentItem(indexF);
	}
	
	private class MyPagerAdapter extends FragmentPagerAdapter {
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int pos) {
			return ProductosFragment.newInstance(pos);
		}
		
		@Override
		public int getCount() {
			return TOTAL_STEPS;
		}
	}
	
}
