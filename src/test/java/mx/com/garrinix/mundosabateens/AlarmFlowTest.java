/*
 * Robolectric tests of what follows the first question. Answering No leads through the alarm
 * tutorial to setting the first reminder and then to the pages after it. Answering Yes leads
 * through the instructions to the initial setup. The first reminder alarm, once fired, posts a
 * notification that reopens the question.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.save;
import static mx.com.garrinix.mundosabateens.Screens.shown;
import static mx.com.garrinix.mundosabateens.Screens.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import mx.com.garrinix.mundosabateens.notification.AlarmReceiver;
import mx.com.garrinix.mundosabateens.notification.SchedulingService;
import mx.com.garrinix.mundosabateens.view.FontTextView;

@RunWith(RobolectricTestRunner.class)
public class AlarmFlowTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens the question screen and answers it with the given word. It returns the screen so the
	 * test can follow the activity that screen started.
	 */
	private PreguntotaActivity answer(String word) {
		PreguntotaActivity pregunta = open(PreguntotaActivity.class);
		Screens.answer(pregunta, word);
		return pregunta;
	}

	@Test
	public void notYetLeadsToTheAlarmAndThePostAlarmPages() {
		AlarmActivity tutorial = follow(answer("No"), AlarmActivity.class);
		// One swipe per tutorial text takes the pager past its last page, and the test then
		// expects SetAlarmActivity to have been started.
		for (int i = 0; i < app.getResources().getStringArray(R.array.alarmTexts).length; i++) {
			swipe(tutorial, 300, 100);
		}
		SetAlarmActivity setAlarm = follow(tutorial, SetAlarmActivity.class);
		((SeekBar) setAlarm.findViewById(R.id.barAlarmDays)).setProgress(1);
		((WheelView) setAlarm.findViewById(R.id.hr)).setCurrentItem(10);
		((WheelView) setAlarm.findViewById(R.id.min)).setCurrentItem(30);
		// With the bar at 1 and the wheels at 10 and 30, the checks below expect an alarm of type
		// 1 four days from today at 10:30. They also expect its trigger time saved as
		// primeraVezAlarma and primeraVezNo set.
		setAlarm.findViewById(R.id.okButtonAlarm).performClick();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DATE, 4);
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals(1L, shadowOf(alarm.operation).getSavedIntent().getLongExtra("type", 0));
		assertEquals(alarm.getTriggerAtMs(), db().getConfigLong("primeraVezAlarma"));
		assertTrue(db().getConfigBool("primeraVezNo"));

		// The post-alarm screen opens on its first text, with the sliding panel hidden and a menu
		// item not clickable. A drag on the sliding layout from y 300 up to 100, followed by
		// running the pending frames, moves to the second text and shows the panel.
		PostAlarmActivity post = follow(setAlarm, PostAlarmActivity.class);
		String[] pages = app.getResources().getStringArray(R.array.postAlarmTexts);
		assertEquals(pages[0], shown(post, R.id.textSwitcher));
		assertTrue(post.mSlidingDrawer.isPanelHidden());
		assertFalse(post.findViewById(R.id.mundo_menu_6).isClickable());
		post.findViewById(R.id.sliding_layout).dispatchTouchEvent(Screens.touch(0, 300));
		post.findViewById(R.id.sliding_layout).dispatchTouchEvent(Screens.touch(1, 100));
		Screens.frames(post);
		assertEquals(pages[1], shown(post, R.id.textSwitcher));
		assertFalse(post.mSlidingDrawer.isPanelHidden());
	}

	@Test
	public void notYetAfterTheFirstAlarmGoesStraightToSetAlarm() {
		// With primeraVezNo already saved, No skips the tutorial. The post-alarm screen then
		// starts on the second set of texts.
		save("primeraVezNo", "1");
		SetAlarmActivity setAlarm = follow(answer("No"), SetAlarmActivity.class);
		setAlarm.findViewById(R.id.okButtonAlarm).performClick();
		PostAlarmActivity post = follow(setAlarm, PostAlarmActivity.class);
		assertEquals(app.getResources().getStringArray(R.array.postAlarmTextsSegunda)[0], shown(post, R.id.textSwitcher));
	}

	@Test
	public void yesLeadsThroughTheTutorialToTheInitialSetup() {
		InstructionsTutorialActivity tutorial = follow(answer("Sí"), InstructionsTutorialActivity.class);
		String[] steps = app.getResources().getStringArray(R.array.tutorial_texts);
		// The loop starts at 1 because the first text is already shown on open. Each swipe shows
		// the next text and a step number one above the index, up to step six.
		for (int i = 1; i < 6; i++) {
			swipe(tutorial, 300, 100);
			assertEquals(steps[i], ((FontTextView) tutorial.findViewById(R.id.inst_above)).getText().toString());
			assertEquals("" + (i + 1), ((FontTextView) tutorial.findViewById(R.id.number_step)).getText().toString());
		}
		tutorial.findViewById(R.id.btnStart).performClick();
		follow(tutorial, InitialConfigActivity.class);

		// Opened on its own, the skip link only finishes the screen and starts no other activity.
		InstructionsTutorialActivity fromSettings = open(InstructionsTutorialActivity.class);
		fromSettings.findViewById(R.id.skipText).performClick();
		assertTrue(fromSettings.isFinishing());
		assertNull(shadowOf(fromSettings).getNextStartedActivity());
	}

	@Test
	public void theFirstTimeAlarmPostsItsNotificationThatAsksAgain() {
		// A type 1 alarm makes the receiver start SchedulingService, and running that intent posts
		// notification 1 with the first notifications text. Opening the question from the
		// notification's intent clears primeraVezAlarma to 0, removes the notification and shows
		// the second question text.
		save("primeraVezNo", "1");
		save("primeraVezAlarma", "12345");
		new AlarmReceiver().onReceive(app, new Intent().putExtra("type", 1L));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(SchedulingService.class, service).handleIntent();

		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals(app.getResources().getStringArray(R.array.notifications)[0],
				shadowOf(notification).getContentText().toString());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		PreguntotaActivity pregunta = open(PreguntotaActivity.class, opened);
		assertEquals(0, db().getConfigLong("primeraVezAlarma"));
		assertNull(shadowOf(manager).getNotification(1));
		assertEquals(app.getString(R.string.preguntota2),
				((FontTextView) pregunta.findViewById(R.id.txtPreguntotaAlarma)).getText().toString());
	}
}
