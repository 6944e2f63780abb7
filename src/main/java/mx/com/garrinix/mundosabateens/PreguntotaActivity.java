/*
 * Asks the user a yes or no question, using the answer to choose which screen comes next. When
 * started from a notification, it records "primeraVezAlarma" as "0" and removes notification 1.
 * The "primeraVezNo" flag picks the question wording and which alarm screen a "No" answer leads
 * to. The OK button starts the chosen screen and closes this one.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.appscumen.MySwitch;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.notification.NotificationsManager;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class PreguntotaActivity extends Activity implements View.OnClickListener {

	private FontTextView txtPregunta;
	private MySwitch mSwitch;
	private FontTextView btnValidaPregunta;
	private boolean primeraVez;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preguntota);

		long notificationID = getIntent().getLongExtra(
				NotificationsManager.NOTIFICATION_TAG, 0);

		DatabaseHelper db = new DatabaseHelper(this);

		// A non-zero id under NOTIFICATION_TAG means the launch came from a notification; 0 is the
		// default when the extra is absent.
		if (notificationID != 0) {
			db.setConfig(new Config("primeraVezAlarma",
					"0"));
			NotificationManager nMgr = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancel(1);
		}

		txtPregunta = (FontTextView) findViewById(R.id.txtPreguntotaAlarma);

		primeraVez = db.getConfigBool("primeraVezNo");
		// Both reads are already done, so the helper is closed before any of the views are set up.
		db.close();

		if (primeraVez) {
			txtPregunta.setText(Html.fromHtml(getString(R.string.preguntota2)));
		} else {
			txtPregunta.setText(Html.fromHtml(getString(R.string.preguntota1)));
		}

		mSwitch = (MySwitch) findViewById(R.id.respuesta);
		// Checked reads "No" (not yet), so the answer starts as no.
		mSwitch.setChecked(true);

		btnValidaPregunta = (FontTextView) findViewById(R.id.okButtonPreguntota);
		btnValidaPregunta.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == findViewById(R.id.okButtonPreguntota).getId()) {
			Intent intent = new Intent();
			// Switch on ("No"): SetAlarmActivity when primeraVezNo is set, otherwise
			// AlarmActivity. Switch off: the instructions tutorial, with the "triggerClass" extra
			// set to true.
			if (mSwitch.isChecked()) {
				if (primeraVez) {
					intent.setClass(this, SetAlarmActivity.class);
				} else {
					intent.setClass(this, AlarmActivity.class);
				}
			} else {
				intent.setClass(this, InstructionsTutorialActivity.class);
				intent.putExtra("triggerClass", true);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	
}
