package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import mx.com.garrinix.mundosabateens.view.DialogFactory;

/**
 * Shows help texts that the user steps through by swiping across the activity, with two bullets
 * marking the current page and a close button that finishes the screen. Touch handling compares
 * the x position at touch-down with the one at release to move one text back or forward, staying
 * inside the bounds of the array.
 */
public class RegularHelpActivity extends Activity {

	private TextSwitcher mTextSwitcher;
	private String[] textsToShow;
	/**
	 * Start and end x of the current swipe; x1 is set on touch-down and read on release.
	 */
	private float x1, x2;
	private ImageView[] bullets;
	private int currentIndex = 0;
	private ImageView closeBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regular_help);
		
		textsToShow = getResources().getStringArray(R.array.regularHelpTxts);
		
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
		mTextSwitcher.setText(Html.fromHtml(textsToShow[currentIndex]));
		
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Lights the bullet at index and turns the other bullet off.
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
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// cuando se toca esta pantalla obtenemos la coordenada x y se guarda
		case MotionEvent.ACTION_DOWN: {
			x1 = touchevent.getX();
			break;
		}
		//cuando se suelta obtiene la coordenada x final y compara con la inicial para ver si fue izquierda o derecha
		case MotionEvent.ACTION_UP: {
			x2 = touchevent.getX();
			//derecha
			if (x1 < x2 && currentIndex>0) {
				currentIndex--;
			}
			//izquierda
			if (x1 > x2 && currentIndex < textsToShow.length-1) {
				currentIndex++;
			}
			updateImage(currentIndex);
			mTextSwitcher.setText(Html.fromHtml(textsToShow[currentIndex]));
			break;
		}
		}
		// Consumes every event it receives, so this activity keeps getting the rest of each
		// gesture.
		return true;
	}
	
}
