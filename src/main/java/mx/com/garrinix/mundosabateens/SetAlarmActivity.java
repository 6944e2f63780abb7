/*
 * Screen where the user picks how many days ahead, and at what hour and minute, the alarm is set;
 * the "firstTime" extra tells apart the first and the second alarm. onCreate attaches the seek bar
 * and both buttons to this activity, and fills two wheels with padded hours and minutes starting
 * at the current time. The seek bar keeps value up to date, and onClick joins calendar, value and
 * the wheel positions into one timestamp for NotificationsManager.updateFirstTime. It then stores
 * a config entry and opens PostAlarmActivity. The activity finishes whenever it stops, so leaving
 * it for PostAlarmActivity ends it.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.notification.NotificationsManager;
import mx.com.garrinix.mundosabateens.util.Calculos;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class SetAlarmActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	private FontTextView duration;
	private FontTextView btnOk;
	private FontTextView btnCancel;
	private boolean firstTime;
	/**
	 * Number of days ahead, read by onClick; it stays 1 if the seek bar is never moved.
	 */
	int value = 1;

	// variables para el manejo del WheelView
	private WheelView hora;
	private WheelView min;
	private Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_alarm);

		duration = (FontTextView) findViewById(R.id.alarmDays);

		FontTextView title = (FontTextView) findViewById(R.id.txtTitle);
		FontTextView subtitle = (FontTextView) findViewById(R.id.txtTitDyFrg);
		SeekBar barDuration = (SeekBar) findViewById(R.id.barAlarmDays);
		btnOk = (FontTextView) findViewById(R.id.okButtonAlarm);
		btnCancel = (FontTextView) findViewById(R.id.cancelButtonAlarm);

		// recuperar si es la primera o la segunda alarma
		firstTime = this.getIntent().getBooleanExtra("firstTime", false);

		// ajustes al layout por resolución del dispositivo
		Display display = getWindowManager().getDefaultDisplay();
		// Screens 480 px tall or less get a 40 px bottom padding, and on the second-alarm screen
		// the seek bar's vertical margins shrink to 5 px.
		if (display.getHeight() <= 480) {
			LinearLayout container = (LinearLayout) findViewById(R.id.containerLayout);
			container.setPadding(0, 0, 0, 40);

			if (!firstTime) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barDuration
						.getLayoutParams();
				lp.setMargins(0, 5, 0, 5);
				barDuration.setLayoutParams(lp);
			}
		}

		// Ajuste de texto según el caso (primera alarma o segunda alarma)
		if (firstTime) {
			title.setText(Html.fromHtml(getString(R.string.alarm_title1)));
			subtitle.setText(Html.fromHtml(getString(R.string.alarm_subtitle1)));
		} else {
			title.setText(Html.fromHtml(getString(R.string.alarm_title2)));
			subtitle.setText(Html.fromHtml(getString(R.string.alarm_subtitle2)));
		}

		barDuration.setOnSeekBarChangeListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// cuerpo de lo wheels ----------------------------------------------------------
		hora = (WheelView) findViewById(R.id.hr);
		min = (WheelView) findViewById(R.id.min);
		// Taken once, here; it both preselects the wheels and is the base date in onClick, so days
		// count from when the screen was created.
		calendar = Calendar.getInstance();

		int auxPadding = Calculos.toDp(20);

		// Pads to two digits, so 7 becomes "07".
		NumberFormat f = new DecimalFormat("00");

		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = f.format(i);
		}

		hora.setWheelForeground(R.drawable.bg_value_selected);
		hora.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
		// Item index equals the hour, since hours[i] holds i; the same holds for the minutes
		// wheel.
		hora.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		initWheel(hora, auxPadding);

		String[] minutes = new String[60];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = f.format(i);
		}

		min.setWheelForeground(R.drawable.bg_value_selected);
		min.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
		min.setCurrentItem(calendar.get(Calendar.MINUTE));
		initWheel(min, auxPadding);
	}

	/**
	 * Inicializa un WheelView
	 * 
	 * @param wheel
	 *            WheelView a iniciar
	 * @param auxPadding
	 *            altura extra que se le agrega al WheelView
	 */
	private void initWheel(WheelView wheel, int auxPadding) {
		// Each wheel shows one item, with auxPadding pixels above and below.
		wheel.setDrawShadows(false);
		wheel.setWheelBackground(0);
		wheel.setPaddingWheel(0, auxPadding, 0, auxPadding);
		wheel.setVisibleItems(1);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		// Progress 0 maps to 1 day, any other step to four days each: progress 3 gives 12.
		value = arg1 == 0 ? 1 : arg1 * 4;
		duration.setText("" + value);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference, against the fields set in onCreate.
		if (v == btnOk) {
			// The days are added, to a copy so a second tap adds them only once, before hour and
			// minute are set. Seconds and milliseconds keep the values from when the screen was
			// created.
			Calendar calendar = (Calendar) this.calendar.clone();
			calendar.add(Calendar.DATE, value);
			calendar.set(Calendar.HOUR_OF_DAY, hora.getCurrentItem());
			calendar.set(Calendar.MINUTE, min.getCurrentItem());

			// The alarm's timestamp goes to NotificationsManager before the config row is written
			// and the next screen opens.
			NotificationsManager.updateFirstTime(this, calendar.getTimeInMillis());
			DatabaseHelper db = new DatabaseHelper(this);
			db.setConfig(new Config("primeraVezNo", "1"));

			Intent i = new Intent(this, PostAlarmActivity.class);
			i.putExtra("firstTime", firstTime);
			startActivity(i);
		} else if (v == btnCancel) {
			onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		// Finishing here means the screen never stays behind another activity.
		finish();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Cancel also comes here through onClick.
		finish();
		super.onBackPressed();
	}
}
