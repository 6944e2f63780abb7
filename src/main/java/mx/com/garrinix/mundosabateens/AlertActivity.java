/*
 * Shows the reminder text for a notification the user opened, cancels that notification, and
 * returns to the calendar through the splash screen. The notification kind arrives as a long extra
 * and selects a line of the notifications_dialog array. Both the OK button and Back start
 * SplashActivity with "calendar" set, then finish.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mx.com.garrinix.mundosabateens.notification.NotificationsManager;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class AlertActivity extends Activity implements View.OnClickListener {
	
	private FontTextView buttonOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alert);
		super.onCreate(savedInstanceState);
		
		long texto = getIntent().getLongExtra(NotificationsManager.NOTIFICATION_TAG, 0);
	    
	    // Maps the extra to an array index: 2 becomes 0 and 3 becomes 1, while 0, 1 and a missing
	    // extra (0) are used unchanged.
	    if(texto > 1) {
	    	texto = texto - 2;
	    }
	    
	    buttonOk = (FontTextView)findViewById(R.id.okButton);
	    buttonOk.setOnClickListener(this);
	    
	    
	    String[] mensajes = getResources().getStringArray(R.array.notifications_dialog);
    	FontTextView textView = (FontTextView)findViewById(R.id.textReminder);
    	textView.setText(mensajes[(int) texto]);
		
		NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the status bar notification posted under id 1.
		notificationManager.cancel(1);					
	}

	@Override
	public void onClick(View v) {
		if(v == buttonOk) {
			Intent myIntent = new Intent(AlertActivity.this, SplashActivity.class);
			myIntent.putExtra("calendar", true);
			startActivity(myIntent);
			finish();
		}
	}
	
    @Override
    public void onBackPressed() {
    	// Back does the same as OK instead of simply closing the screen.
    	Intent myIntent = new Intent(AlertActivity.this, SplashActivity.class);
		myIntent.putExtra("calendar", true);
		startActivity(myIntent);
		finish();
    }
}
