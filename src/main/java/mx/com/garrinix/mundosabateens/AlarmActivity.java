/*
 * Runs a swipeable text tutorial about alarms that ends on the alarm setup screen. Each string of
 * the alarmTexts array is a page, shown as HTML in a TextSwitcher, with one bullet image per page
 * marking the current one. onTouchEvent compares the finger's X position at press and release to
 * move back or forward, and the skip button appears only on the first page. Skipping, or swiping
 * forward past the last page, calls goToNext.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import mx.com.garrinix.mundosabateens.view.DialogFactory;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class AlarmActivity extends Activity implements View.OnClickListener {

	private FontTextView btnSkip;
	private ImageView[] bullets;
    private TextSwitcher mTextSwitcher;
    /**
     * X positions at ACTION_DOWN and ACTION_UP of the same gesture, compared to find the swipe
     * direction.
     */
    float x1, x2;
	int currentIndex = 0;
	String[] textToShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_tutorial);

		LinearLayout pagers = (LinearLayout) findViewById(R.id.pageIndicators);
		
		textToShow = this.getResources().getStringArray(R.array.alarmTexts);
		bullets = new ImageView[textToShow.length];
		
		// One bullet per page, all off; the next statement turns on the first.
		for (int i = 0; i < bullets.length; i++) {
			bullets[i] = new ImageView(this);
			bullets[i].setImageResource(R.drawable.bullet_blue_off);
			bullets[i].setPadding(5, 0, 5, 0);

			pagers.addView(bullets[i]);																	// Add it into the layout
		}	
		
		bullets[0].setImageResource(R.drawable.bullet_blue_on);
		
	    btnSkip = (FontTextView) findViewById(R.id.skipText);
	    btnSkip.setOnClickListener(this);
	    
	    mTextSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        mTextSwitcher.setFactory(new DialogFactory(this));
        mTextSwitcher.setText(Html.fromHtml(textToShow[currentIndex]));	    		
	}
	
	@Override
	public void onClick(View v) {
		goToNext();
	}

	/**
	 * Opens SetAlarmActivity with firstTime set and finishes this screen, so Back does not return
	 * to the tutorial.
	 */
	public void goToNext() {
		Intent myIntent = new Intent(this, SetAlarmActivity.class);
		myIntent.putExtra("firstTime", true);
		startActivity(myIntent);
		finish();
	}

	public void updateImage(int ix) {
		// Update bullets to show current page
		for (int i = 0; i < bullets.length; i++) {
			if (ix == i) {
				bullets[i].setImageResource(R.drawable.bullet_blue_on);
			} else {
				bullets[i].setImageResource(R.drawable.bullet_blue_off);
			}
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent touchevent)	{
    	// A rightward swipe goes back one page, stopping at 0, and shows skip when it reaches page
    	// 0. A leftward swipe hides skip and advances, or leaves for the setup screen when already
    	// on the last page.
    	switch (touchevent.getAction()) {
    	case MotionEvent.ACTION_DOWN : {
    		x1 = touchevent.getX();
    		break;
            }            
            case MotionEvent.ACTION_UP : {
                    x2 = touchevent.getX();
                    if (x1 < x2) {	// left to right swipe
                    	if(currentIndex > 0) {
                    		currentIndex--;
                    	}
                    	
                    	if(currentIndex == 0) {
                			btnSkip.setVisibility(View.VISIBLE);
                    	}
                    }

                    if (x1 > x2) {	// right to left swipe
                		btnSkip.setVisibility(View.INVISIBLE);
                    	
                    	if(currentIndex < (textToShow.length - 1)) {
                    		currentIndex++;
                    	} else {
                    		goToNext();
                    	}
                    }

                    // If press and release share the same X, neither branch runs, but bullets and
                    // text are still redrawn for the current index.
                    updateImage(currentIndex);
                    mTextSwitcher.setText(Html.fromHtml(textToShow[currentIndex]));
                    break;
            }
            default: {
            	break;
            }
	    }
            
    	return false;            
    }
	
    @Override
    public void onBackPressed() {
    	finish();
        super.onBackPressed();
    }
}
