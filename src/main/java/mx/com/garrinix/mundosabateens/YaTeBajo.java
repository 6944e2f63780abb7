/*
 * Asks a yes/no question taken from the third notifications_dialog string, using a switch that
 * starts on, and clears notification id 1 when it opens. On OK with the switch off, the database's
 * first day is reset to today's local midnight. OK and back both open SplashActivity and finish,
 * so back acts like OK with the switch left on.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appscumen.MySwitch;

import java.util.Calendar;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class YaTeBajo extends Activity implements View.OnClickListener {

	private FontTextView buttonOk;
	private MySwitch mSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_preguntota);
		super.onCreate(savedInstanceState);
		buttonOk = (FontTextView)findViewById(R.id.okButtonPreguntota);
		buttonOk.setOnClickListener(this);
		
		String[] mensajes = getResources().getStringArray(R.array.notifications_dialog);
		FontTextView txtPregunta = (FontTextView)findViewById(R.id.txtPreguntotaAlarma);
		txtPregunta.setText(mensajes[2]);
		
		mSwitch = (MySwitch)findViewById(R.id.respuesta);
		// With the switch left on, OK makes no database change.
		mSwitch.setChecked(true);
		
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification this app posted with id 1 is cancelled.
		nMgr.cancel(1);
	}
	
	@Override
	public void onClick(View v) {
		// Only the OK button registers this listener.
		if(v == buttonOk){
			/*aqui se puede obtener el valor de mswitch.isChecked()*/
			
			if(!mSwitch.isChecked()){
				/*si el switch esta apagado se reinicia el primer dia a hoy a las 00:00*/
				
				DatabaseHelper db = new DatabaseHelper(this);
				// Local time is cut to the start of the day: 15:42:10.500 becomes 00:00:00.000 the
				// same date, and those milliseconds go to processFirstDay.
				Calendar hoy = Calendar.getInstance();
				hoy.set(Calendar.HOUR_OF_DAY,  0);
				hoy.set(Calendar.MINUTE,0);
				hoy.set(Calendar.SECOND,0);
				hoy.set(Calendar.MILLISECOND,0);
				db.processFirstDay(hoy.getTimeInMillis());
				
			}
			
			
			
	
			Intent intent = new Intent(this,SplashActivity.class);
			startActivity(intent);
		
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Skips the switch, so the database is not changed.
		Intent intent = new Intent(this,SplashActivity.class);
		startActivity(intent);
		finish();
	}

}
