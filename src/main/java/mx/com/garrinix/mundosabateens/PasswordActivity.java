/*
 * Guards a screen behind a four-digit code stored in the "pass_word" config entry. Touching a
 * digit view appends that view's own text to the typed code, and updateBullets fills one bullet
 * per digit. When the fourth digit arrives, the code is compared with the stored one: a match
 * opens the next screen, a miss shakes the bullets and resets them. The back button removes the
 * last typed digit.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class PasswordActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	
	/**
	 * Digits typed so far. Because it is cleared as soon as it reaches four characters, it holds
	 * at most three between touches, which keeps every bullets[i] index inside the four-element
	 * array.
	 */
	private String curPass = "";
	protected String pass;
	private ImageView[] bullets;
	/**
	 * Set from the "calendar" intent extra; after a correct code it picks CalendarActivity instead
	 * of CicloActivity.
	 */
	private boolean callerInit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		
		callerInit = getIntent().getBooleanExtra("calendar", false);
		
		FontTextView borrar = (FontTextView) findViewById(R.id.btnBack);
		borrar.setOnClickListener(this);
		
		pass = new DatabaseHelper(this).getConfig("pass_word");
		
		bullets = new ImageView[4];
		for(int i=0;i<bullets.length;i++){
			// Views are found by name, bullet1 to bullet4, so the layout must define all four ids.
			bullets[i] = (ImageView) findViewById(getResources().getIdentifier("bullet"+(i+1), "id", getPackageName()));
		}
		
		for(int i=0;i<10;i++){
			// Every digit key, number0 to number9, shares this one touch handler.
			findViewById(getResources().getIdentifier("number"+i, "id", getPackageName())).setOnTouchListener(this);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView button = (TextView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			button.setBackgroundResource(R.drawable.pass_hex_white);
			// The digit is added on touch-down rather than on release.
			curPass += ""+button.getText().toString();
			updateBullets();
			break;
		case MotionEvent.ACTION_UP:
	    	button.setBackgroundResource(R.drawable.pass_hex);
	    	v.performClick();
	    	break;
	    }
		return true;
	}
	
	private void updateBullets() {
		int i;
		for(i=0;i<curPass.length();i++){
			bullets[i].setImageResource(R.drawable.pass_bullet2);
		}
		// Example: with "1234" stored, typing 1, 2, 3, 4 opens the next screen and finish() drops
		// this lock from the back stack; typing 1, 2, 3, 5 shakes and empties all bullets.
		if(curPass.length() == 4){
			
			if(curPass.equals(pass)) {
				Intent intent;
				if(callerInit) {
					intent = new Intent(this,CalendarActivity.class);
				} else {
					intent = new Intent(this, CicloActivity.class);
				}
				startActivity(intent);
				finish();
			} else {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				findViewById(R.id.bulletContainer).startAnimation(shake);
				for(i=0;i<bullets.length;i++){
					bullets[i].setImageResource(R.drawable.pass_bullet);
				}
			}
			// Cleared on both outcomes, so the next key press starts a fresh four-digit attempt.
			curPass = "";
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		if(curPass.length()>0 && curPass != null){
			// Example: "12" becomes "1"; all bullets are emptied first and then only the first is
			// filled again.
			curPass = curPass.substring(0, curPass.length()-1);
			for(int i=0;i<bullets.length;i++){
				bullets[i].setImageResource(R.drawable.pass_bullet);
			}
			for(int i=0;i<curPass.length();i++){
				bullets[i].setImageResource(R.drawable.pass_bullet2);
			}
		}
		
		// Also reached when the last digit has just been erased or nothing was typed, so a back
		// press with no digits left shakes the row.
		if(curPass.length() == 0) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.bulletContainer).startAnimation(shake);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
