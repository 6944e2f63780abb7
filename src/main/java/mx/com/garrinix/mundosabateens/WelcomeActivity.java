/*
 * Runs a welcome tutorial that pages through the welcomeTexts strings in a TextSwitcher with a row
 * of four bullet indicators. currentIndex is shared by swipe handling, the back button and the
 * bullet update. A left swipe moves forward, a right swipe moves back, and back steps back until
 * the first page. Swiping left on the last text, or tapping skip, opens ContactActivity and
 * finishes this screen. After each page change checkTextSize resizes the shown text, giving the
 * first text its own size.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import mx.com.garrinix.mundosabateens.view.DialogFactory;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class WelcomeActivity extends Activity {

	private TextSwitcher mTextSwitcher;
	private DialogFactory dialogos;
	private String[] textToShow;

	/**
	 * Indexes both textToShow and bullets; with more than four texts, pages after the fourth leave
	 * every bullet off.
	 */
	private int currentIndex = 0;
	private ImageView[] bullets;

	/**
	 * x1 is taken on ACTION_DOWN and x2 on ACTION_UP; only their order decides the swipe
	 * direction.
	 */
	private float x1, x2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_tutorial);

		textToShow = getResources().getStringArray(R.array.welcomeTexts);
		LinearLayout pagers = (LinearLayout) findViewById(R.id.pageIndicators);

		bullets = new ImageView[4];
		for (int i = 0; i < bullets.length; i++) {
			bullets[i] = new ImageView(this);
			bullets[i].setImageResource(R.drawable.bullet_blue_off);
			bullets[i].setPadding(5, 0, 5, 0);
			pagers.addView(bullets[i]);
		}

		// Marks page 0, matching the starting currentIndex.
		bullets[0].setImageResource(R.drawable.bullet_blue_on);

		mTextSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);

		dialogos = new DialogFactory(this);
		// setFactory must be called before setText, since the switcher builds its child views from
		// the factory.
		mTextSwitcher.setFactory(dialogos);

		/* esto es para coger por primera vez el textito */

		mTextSwitcher.setText(textToShow[currentIndex]);

		// Must follow setText, because it reads the view the switcher is now showing.
		checkTextSize();

		FontTextView skipText = (FontTextView) findViewById(R.id.skipText);

		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNext();

			}
		});

	}

	private void checkTextSize() {
		// Compares by content, so any page whose text equals the first entry gets holaSize;
		// getDimension returns pixels, hence COMPLEX_UNIT_PX.
		FontTextView textview = (FontTextView) mTextSwitcher.getCurrentView();

		if (textview.getText().toString().equals(textToShow[0])) {
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.holaSize));
		} else {
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
		}
	}

	/***
	 * Pasa a la pantalla de contacto y cierra el tutorial
	 */
	public void goToNext() {
		Intent intent = new Intent(this, ContactActivity.class);
		startActivity(intent);
		// Finishing removes the tutorial from the back stack, so back from ContactActivity does
		// not return here.
		finish();

	}

	/**
	 * Actualiza las imagenes de los indicadores de pagina
	 * 
	 * @param index
	 *            posicion en el arreglo
	 */
	public void updateImage(int index) {
		// Exactly one bullet is lit when index is 0 to 3.
		for (int i = 0; i < bullets.length; i++) {
			if (index == i) {
				bullets[i].setImageResource(R.drawable.bullet_blue_on);
			} else {
				bullets[i].setImageResource(R.drawable.bullet_blue_off);
			}
		}
	}

	@Override
	public void onBackPressed() {
		/* gestiones para el back */

		if (currentIndex == 0) {
			// Only on the first page does back use the default behaviour; on any other page it
			// goes back one text and keeps the activity.
			super.onBackPressed();
		} else {

			currentIndex--;
			updateImage(currentIndex);
			mTextSwitcher.setText(textToShow[currentIndex]);
			checkTextSize();

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate
			case MotionEvent.ACTION_DOWN: {
				x1 = touchevent.getX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				x2 = touchevent.getX();

				// if left to right sweep event on screen
				if (x1 < x2) {
					if (currentIndex > 0)
						currentIndex--;
				}

				if (x1 > x2) {

					// A left swipe moves forward; on the last text it opens the next screen with
					// no transition animation.
					if (currentIndex < textToShow.length - 1)
						currentIndex++;
					else {
						goToNext();
						overridePendingTransition(0, 0);
					}
				}

				updateImage(currentIndex);

				mTextSwitcher.setText(textToShow[currentIndex]);
				checkTextSize();

				break;
			}
		}
		// Always false, whatever the action.
		return false;
	}

}
