/*
 * Robolectric tests of the period alerts. Recording a period schedules a typed alarm, and firing
 * it posts a notification and schedules the next one. With alerts off, nothing is scheduled. The
 * alert screen opens the calendar, and the question about whether the period started records a new
 * one only on Sí. A reboot rearms the right alarm or sends the late alert.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.notification.AlarmReceiver;
import mx.com.garrinix.mundosabateens.notification.BootReceiver;
import mx.com.garrinix.mundosabateens.notification.NotificationsManager;
import mx.com.garrinix.mundosabateens.notification.SchedulingService;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Calendar start;

	@Before
	public void alertsOn() {
		// These are the same settings that InitialConfigActivity.onSave writes, but with the alert
		// at 9:30, so assertAlarm can check a minute other than zero.
		String[][] settings = { { "noti_alertas", "1" }, { "noti_periodo", "1" }, { "noti_periodo_hora", "9:30" },
				{ "noti_periodo_prev", "2" }, { "noti_periodo_tipo", "1" }, { "noti_periodo_atrasado", "1" }, { "flujoDur", "5" } };
		for (String[] setting : settings) {
			save(setting[0], setting[1]);
		}
		start = Screens.today();
	}

	/** Records a period that began that many days ago, which schedules its alert. */
	private void periodFrom(int daysAgo) {
		// Moves start back in place, so later checks count days from the period's start. Each call
		// shifts it again, so a test calls this once.
		start.add(Calendar.DATE, -daysAgo);
		// The period starts and ends on the same day, with five days of flow and a 28-day cycle.
		db().createPeriodo(new Periodo(start.getTimeInMillis(), start.getTimeInMillis(), 5, 28));
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
	}

	/** The alarm is of that type, that many days after the period's start, at the alert's hour. */
	private void assertAlarm(long type, int daysAfterStart) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		assertEquals(type, shadowOf(alarm.operation).getSavedIntent().getLongExtra("type", 0));
		Calendar expected = (Calendar) start.clone();
		expected.add(Calendar.DATE, daysAfterStart);
		expected.set(Calendar.HOUR_OF_DAY, 9);
		expected.set(Calendar.MINUTE, 30);
		// Compares whole minutes, so seconds and milliseconds do not affect the result.
		assertEquals(expected.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
	}

	private Notification fire(long type) {
		new AlarmReceiver().onReceive(app, new Intent().putExtra("type", type));
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(SchedulingService.class, service).handleIntent();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
	}

	@Test
	public void aRecordedPeriodSchedulesItsWarningAndFiringChainsTheNext() {
		// A period from 26 days ago gets its type 2 warning today at 9:30, two days before the
		// 28-day mark (noti_periodo_prev is 2). Firing that warning schedules type 3 on day 28.
		periodFrom(26);
		assertAlarm(2, 26);
		Notification notification = fire(2);
		assertEquals(app.getResources().getStringArray(R.array.notifications)[1], shadowOf(notification).getContentText().toString());
		assertEquals(AlertActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertAlarm(3, 28);
	}

	@Test
	public void nothingIsScheduledWhileAlertsAreOff() {
		save("noti_alertas", "0");
		periodFrom(3);
		assertNull(alarm());
	}

	@Test
	public void theAlertScreenTellsAndOpensTheCalendar() {
		AlertActivity alert = open(AlertActivity.class, new Intent().putExtra(NotificationsManager.NOTIFICATION_TAG, 3L));
		assertEquals(app.getResources().getStringArray(R.array.notifications_dialog)[1],
				((TextView) alert.findViewById(R.id.textReminder)).getText().toString());
		alert.findViewById(R.id.okButton).performClick();
		Intent next = shadowOf(alert).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("calendar", false));
	}

	@Test
	public void yaTeBajoStartsAPeriodTodayOnlyOnYes() {
		periodFrom(40);
		Screens.answer(open(YaTeBajo.class), "No");
		// No leaves the last period as the one from 40 days back, while Sí replaces it with one
		// starting today.
		assertEquals(start.getTimeInMillis(), db().getLastMonthPeriodo(System.currentTimeMillis()).getMilisInicio());

		Screens.answer(open(YaTeBajo.class), "Sí");
		assertEquals(Screens.today().getTimeInMillis(), db().getLastMonthPeriodo(System.currentTimeMillis()).getMilisInicio());
	}

	private void reboot() {
		// Cancels the pending alarm first, so the checks see only what BootReceiver schedules.
		// This needs an alarm to be already scheduled.
		app.getSystemService(AlarmManager.class).cancel(alarm().operation);
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void aRebootRearmsTheAlarm() {
		// From 25 days back, the warning is still due on day 26, and setting periodoAlarm rearms
		// the same alarm. A future primeraVezAlarma wins over both and is rearmed at its saved
		// time.
		periodFrom(25);
		reboot();
		assertAlarm(2, 26);

		save("periodoAlarm", "1");
		reboot();
		assertAlarm(2, 26);

		save("primeraVezAlarma", "" + (System.currentTimeMillis() + 60000));
		reboot();
		assertEquals(db().getConfigLong("primeraVezAlarma"), alarm().getTriggerAtMs());
	}

	@Test
	public void aRebootAfterTheLateDateSendsTheLateAlert() {
		// The start is 40 days back, which is past the saved due date of day 28, so the reboot
		// starts the service with type 4, the late alert.
		periodFrom(40);
		// Saved before the device went off: the period was due 28 days after its start.
		Calendar due = (Calendar) start.clone();
		due.add(Calendar.DATE, 28);
		save("notiPeriodo", "" + due.getTimeInMillis());
		save("periodoAlarm", "1");
		reboot();
		Intent late = shadowOf(app).getNextStartedService();
		assertEquals(4L, late.getLongExtra("type", 0));
	}
}
