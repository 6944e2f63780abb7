/*
 * Pages through the mundoTeensTexts strings in a TextSwitcher with horizontal swipes, lighting one
 * of four blue bullets for the current page. Swiping forward from the last text, or tapping exit,
 * goes through closeActivity. That method opens LikeActivity unless the likeButtonPressed
 * preference is true, and then finishes.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import mx.com.garrinix.mundosabateens.view.DialogFactory;

public class MundoHomeActivity extends Activity {
	private TextSwitcher mTextSwitcher;
	int currentIndex = 0;
	float x1, x2;
	String[] textToShow;
	float sizes[] = { 28f, 12f, 12f, 12f };
	int origin;
	private ImageView[] bullets;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_dialog_menu);
		 textToShow = getResources().getStringArray(R.array.mundoTeensTexts);
		 
		 LinearLayout pagers = (LinearLayout)findViewById(R.id.pageIndicators);	
			// The bullet count is fixed at four rather than taken from the length of the text
			// array.
			bullets = new ImageView[4];
			for (int i = 0; i < bullets.length; i++) {
				bullets[i] = new ImageView(this);
				bullets[i].setImageResource(R.drawable.bullet_blue_off);
				bullets[i].setPadding(5, 0, 5, 0);
				pagers.addView(bullets[i]);
			}
			bullets[0].setImageResource(R.drawable.bullet_blue_on);
		 
		mTextSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
		mTextSwitcher.setFactory(new DialogFactory(this));
		mTextSwitcher.setText(textToShow[currentIndex]);
		// A nonzero origin forwarded by MundoSabaActivity hides the main menu.
		origin = getIntent().getIntExtra("mx.com.garrinix.mundosabateens.MundoSabaActivity.origin", 0);
		if(origin!=0){
			findViewById(R.id.mainMenu).setVisibility(View.GONE);
		}
		
		findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
	}

	/**
	 * The flag defaults to false, so the like screen appears on the first close. The origin string
	 * sends LikeActivity down its non-contact branch, and parent true hides its top menu.
	 */
	public void closeActivity(){
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
		
		if(!prefer.getBoolean("likeButtonPressed", false)){
			Intent intent = new Intent(this, LikeActivity.class);
			intent.putExtra("origin", "MundoHomeActivity");
			intent.putExtra("parent", true);
			startActivity(intent);
		}
		
		finish();
	}
	
	public void updateImage(int position) {
		for (int i = 0; i < bullets.length; i++) {
			if (position == i) {
				bullets[i].setImageResource(R.drawable.bullet_blue_on);
			}
			else {
				bullets[i].setImageResource(R.drawable.bullet_blue_off);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			x1 = touchevent.getX();
			break;
		}
		
		// On finger up, a rightward move goes back one text (never below 0) and a leftward move
		// goes forward one, or closes the activity when already on the last text. The bullets and
		// text are refreshed either way; e.g. with four texts and currentIndex 3, a left swipe
		// calls closeActivity and still redraws index 3.
		case MotionEvent.ACTION_UP: {
			x2 = touchevent.getX();

			// if left to right sweep event on screen
			if (x1 < x2) {
				if (currentIndex > 0) {
					currentIndex--;
				}
			}

			// if right to left sweep event on screen
			if (x1 > x2) {

				if (currentIndex < textToShow.length - 1) {
					currentIndex++;
				}
				else {
					closeActivity();
				}
			}

			updateImage(currentIndex);
			mTextSwitcher.setText(textToShow[currentIndex]);
			break;
		}
		}
		return false;
	}

}
