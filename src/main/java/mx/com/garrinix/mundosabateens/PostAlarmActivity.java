/*
 * Shows a short swipeable series of texts after an alarm is set, choosing between two string
 * arrays from the "firstTime" extra. A touch listener on the sliding layout records the x position
 * on touch-down and compares it on release to move back or forward. Two page bullets mark the
 * current position. Reaching the last text opens the inherited sliding panel, and returning to the
 * first hides it again.
 */
package mx.com.garrinix.mundosabateens;

import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import mx.com.garrinix.mundosabateens.view.DialogFactory;

public class PostAlarmActivity extends MundoSabaActivity implements View.OnTouchListener {
	
	private TextSwitcher mTextSwitcher;
	private String[] textToShow;
	private float x1;
	private ImageView[] bullets;
	/**
	 * Index into textToShow; it is kept between 0 and textToShow.length - 1 by the swipe handler.
	 */
	private int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.post_alarm_tutorial);
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.mundo_menu_6).setClickable(false);
		
		boolean firstTime = getIntent().getBooleanExtra("firstTime", false);
		if(firstTime) {
			textToShow = getResources().getStringArray(R.array.postAlarmTexts);
		} else {
			textToShow = getResources().getStringArray(R.array.postAlarmTextsSegunda);
		}
		
		LinearLayout pagers = (LinearLayout) findViewById(R.id.pageIndicators);
		bullets = new ImageView[2];
		for(int i=0;i<bullets.length;i++){
			bullets[i] = new ImageView(this);
			bullets[i].setImageResource(R.drawable.bullet_blue_off);
			bullets[i].setPadding(5, 0, 5, 0);
			pagers.addView(bullets[i]);
		}
		bullets[0].setImageResource(R.drawable.bullet_blue_on);
		
		mTextSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
		mTextSwitcher.setFactory(new DialogFactory(this));
		mTextSwitcher.setText(Html.fromHtml(textToShow[currentIndex]));
		
		setOrigin(1);
		findViewById(R.id.sliding_layout).setOnTouchListener(this);
	}
	
	/**
	 * Lights the bullet whose position equals index and turns all the others off.
	 */
	public void updateImage(int index) {
		for(int i=0;i<bullets.length;i++){
			if(index == i){
				bullets[i].setImageResource(R.drawable.bullet_blue_on);
			} else {
				bullets[i].setImageResource(R.drawable.bullet_blue_off);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate
		case MotionEvent.ACTION_DOWN: {
			x1 = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float x2 = touchevent.getX();
			//derecha
			if (x1 < x2) {
				if(currentIndex>0){
					currentIndex--;
				}
				
				if(currentIndex==0){
					mSlidingDrawer.hidePanel();
				}
			}
			
			//izquierda
			if (x1 > x2) {
				if(currentIndex < textToShow.length-1){
					currentIndex++;
				}
				
				if(currentIndex==textToShow.length-1){
					mSlidingDrawer.showPanel();
				}
			}
			
			// Runs on every release, even when the x values are equal, so a plain tap just redraws
			// the current text.
			updateImage(currentIndex);
			mTextSwitcher.setText(Html.fromHtml(textToShow[currentIndex]));
			
			break;
		}
		}
		// Returning false leaves the event to the view's own touch handling.
		return false;
	}
}
