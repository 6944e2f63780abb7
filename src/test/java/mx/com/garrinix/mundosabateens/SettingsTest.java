/*
 * Tests the settings hub and the account, alerts, password and tutorial screens it opens. Each
 * test seeds the config table, opens SettingActivity, clicks one button and follows the started
 * intent into the child screen with from. It then fills that screen's fields and reads back the
 * config, the alarm manager's next alarm, the latest dialog or the splash's route. The alerts test
 * records a period ten days back and checks that an alarm exists before any settings screen runs.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.appscumen.MySwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import mx.com.garrinix.mundosabateens.db.models.Periodo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Message of the newest dialog. Each refused input here shows a new one, so the latest is the
	 * one to check.
	 */
	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks a hub button and opens the activity it started, failing if it is not of the expected
	 * class.
	 */
	private <T extends Activity> T from(SettingActivity settings, int button, Class<T> screen) {
		settings.findViewById(button).performClick();
		return follow(settings, screen);
	}

	@Test
	public void theAccountChangesNameAndMail() {
		save("nombre", "Ana");
		save("mail", "ana@correo.mx");
		SettingActivity settings = open(SettingActivity.class);
		SettingCuentaActivity cuenta = from(settings, R.id.cuenta_button, SettingCuentaActivity.class);
		EditText nombre = (EditText) cuenta.findViewById(R.id.nombre);
		EditText mail = (EditText) cuenta.findViewById(R.id.email);
		assertEquals("Ana", nombre.getText().toString());
		// An empty mail, then a mail without an @, are each refused with their own dialog, and the
		// stored mail stays as seeded.
		mail.setText("");
		cuenta.findViewById(R.id.btnSend).performClick();
		assertEquals("Escribe tu nombre y mail.", alert());
		mail.setText("ana.correo.mx");
		cuenta.findViewById(R.id.btnSend).performClick();
		assertEquals("Tu mail no es válido.", alert());
		assertEquals("ana@correo.mx", db().getConfig("mail"));

		// A valid pair is saved, and the screen returns RESULT_OK and finishes.
		nombre.setText("Ana Sofía");
		mail.setText("sofia@correo.mx");
		cuenta.findViewById(R.id.btnSend).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cuenta).getResultCode());
		assertTrue(cuenta.isFinishing());
		assertEquals("Ana Sofía", db().getConfig("nombre"));
		assertEquals("sofia@correo.mx", db().getConfig("mail"));
	}

	/**
	 * Gives 0 when nothing is scheduled, so a cancelled alarm reads as 0.
	 */
	private long nextAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		return alarm == null ? 0 : alarm.getTriggerAtMs();
	}

	@Test
	public void savingTheAlertsReschedulesTheAlarm() {
		// These settings plus the recorded period must already schedule an alarm at hour 9, before
		// the settings screen is opened.
		for (String[] setting : new String[][] { { "noti_alertas", "1" }, { "noti_periodo", "1" }, { "noti_periodo_hora", "9:0" },
				{ "noti_periodo_prev", "2" }, { "noti_periodo_tipo", "1" }, { "noti_periodo_atrasado", "1" }, { "flujoDur", "5" } }) {
			save(setting[0], setting[1]);
		}
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -10);
		db().createPeriodo(new Periodo(start.getTimeInMillis(), start.getTimeInMillis(), 5, 28));
		Calendar before = Calendar.getInstance();
		before.setTimeInMillis(nextAlarm());
		assertEquals(9, before.get(Calendar.HOUR_OF_DAY));

		SettingActivity settings = open(SettingActivity.class);
		SettingNotifActivity notif = from(settings, R.id.alerta_button, SettingNotifActivity.class);
		// The switch is checked when alerts are off: it opens unchecked while noti_alertas is 1,
		// and checking it later saves false.
		assertFalse(((MySwitch) notif.findViewById(R.id.alertasActivated)).isChecked());
		((WheelView) notif.findViewById(R.id.hr)).setCurrentItem(7);
		((WheelView) notif.findViewById(R.id.min)).setCurrentItem(15);
		((WheelView) notif.findViewById(R.id.diasAlert)).setCurrentItem(2);
		notif.findViewById(R.id.periodoTodos).performClick();
		// Saving maps the wheel items: hour item 7 to 7, minute item 15 to 15, and days item 2 to
		// "3". The periodoTodos click saves noti_periodo_tipo as false. The alarm then moves to
		// 7:15.
		notif.findViewById(R.id.btnSend).performClick();
		assertEquals("7:15", db().getConfig("noti_periodo_hora"));
		assertEquals("3", db().getConfig("noti_periodo_prev"));
		assertFalse(db().getConfigBool("noti_periodo_tipo"));
		assertEquals(Activity.RESULT_OK, shadowOf(notif).getResultCode());
		Calendar after = Calendar.getInstance();
		after.setTimeInMillis(nextAlarm());
		assertEquals(7, after.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, after.get(Calendar.MINUTE));

		// The same hub opens the alert screen again. Checking the switch and saving turns alerts
		// off and cancels the alarm, so nextAlarm gives 0.
		notif = from(settings, R.id.alerta_button, SettingNotifActivity.class);
		((MySwitch) notif.findViewById(R.id.alertasActivated)).setChecked(true);
		notif.findViewById(R.id.btnSend).performClick();
		assertFalse(db().getConfigBool("noti_alertas"));
		assertEquals(0, nextAlarm());
	}

	private void password(SettingPassActivity pass, String word, String confirm) {
		((EditText) pass.findViewById(R.id.password)).setText(word);
		((EditText) pass.findViewById(R.id.confirm)).setText(confirm);
		pass.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void thePasswordIsSetRefusedAndCleared() {
		// Starts with no password and the lock off. A saved birthday lets the splash reach a main
		// screen, as StartTest's routing shows.
		save("pass_word", "");
		save("pass_active", "0");
		save("birthday", "0");
		SettingActivity settings = open(SettingActivity.class);
		SettingPassActivity pass = from(settings, R.id.contra_button, SettingPassActivity.class);
		((MySwitch) pass.findViewById(R.id.passActivated)).setChecked(false);
		password(pass, "", "");
		assertEquals("Debes especificar una clave", alert());
		password(pass, "12", "12");
		assertEquals("Tu clave debe tener 4 caracteres", alert());
		password(pass, "1234", "4321");
		assertEquals("Tu clave no coincide con la confirmación", alert());
		assertFalse(pass.isFinishing());
		// A matching four-character password is stored and the lock turned on, after which the
		// splash routes to PasswordActivity.
		password(pass, "1234", "1234");
		assertEquals("1234", db().getConfig("pass_word"));
		assertTrue(db().getConfigBool("pass_active"));
		assertTrue(pass.isFinishing());
		assertEquals(".PasswordActivity", Screens.afterSplash(false));

		// With a password set, the screen shows the setting_pass_title_3 text and refuses a short
		// password, keeping the stored one.
		pass = from(settings, R.id.contra_button, SettingPassActivity.class);
		assertEquals(app.getString(R.string.setting_pass_title_3), ((TextView) pass.findViewById(R.id.textChange)).getText().toString());
		password(pass, "12", "12");
		assertEquals("Tu clave debe tener 4 caracteres", alert());
		assertFalse(pass.isFinishing());
		assertEquals("1234", db().getConfig("pass_word"));
		((MySwitch) pass.findViewById(R.id.passActivated)).setChecked(true);
		pass.findViewById(R.id.btnSend).performClick();
		assertEquals("", db().getConfig("pass_word"));
		assertFalse(db().getConfigBool("pass_active"));
		assertEquals(".CicloActivity", Screens.afterSplash(false));
	}

	@Test
	public void eachReturningScreenHasItsAlert() {
		SettingActivity settings = open(SettingActivity.class);
		int[] buttons = { R.id.cuenta_button, R.id.alerta_button, R.id.contra_button, R.id.tutorial_button };
		// code runs from 1 to 4 over the buttons. Feeding RESULT_OK back to the hub must show the
		// dialog titled with the string named settings_alert_title_ plus that number, looked up by
		// name.
		for (int code = 1; code <= 4; code++) {
			settings.findViewById(buttons[code - 1]).performClick();
			shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, null);
			String title = app.getString(app.getResources().getIdentifier("settings_alert_title_" + code, "string", app.getPackageName()));
			assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		// The tutorial opened from settings starts nothing when skipped.
		settings.findViewById(R.id.tutorial_button).performClick();
		InstructionsTutorialActivity tutorial = follow(settings, InstructionsTutorialActivity.class);
		tutorial.findViewById(R.id.skipText).performClick();
		assertNull(shadowOf(tutorial).getNextStartedActivity());
	}
}
