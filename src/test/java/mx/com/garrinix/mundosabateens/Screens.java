package mx.com.garrinix.mundosabateens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.appscumen.MySwitch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.db.models.Periodo;

/** What the tests do as a user would: open screens, follow them, swipe, wait. */
class Screens {

	static DatabaseHelper db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	static void save(String tag, String value) {
		db().setConfig(new Config(tag, value));
	}

	/** Today at 00:00, as the app takes days. */
	static Calendar today() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}

	/** Records a period of five days from the first of a month, and gives its start. */
	static Calendar recordPeriod(int monthsAgo) {
		Calendar start = today();
		start.set(Calendar.DATE, 1);
		start.add(Calendar.MONTH, -monthsAgo);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DATE, 4);
		save("flujoDur", "5");
		db().createPeriodo(new Periodo(start.getTimeInMillis(), end.getTimeInMillis(), 5, 28));
		return start;
	}

	/** How many pixels of that colour the view draws. */
	static int pixels(View view, int color) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int count = 0;
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				if (shot.getPixel(x, y) == color) {
					count++;
				}
			}
		}
		return count;
	}

	static <T extends Activity> T open(Class<T> kind, Intent intent) {
		return Robolectric.buildActivity(kind, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> kind) {
		return open(kind, new Intent());
	}

	/** Starts the app as the launcher does and tells which screen the splash opens. */
	static String afterSplash(boolean calendar) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("calendar", calendar);
		SplashActivity splash = open(SplashActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName();
	}

	/** Opens the screen that from started, which must be of the expected kind. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return open(expected, next);
	}

	/** Answers the yes/no question: turns its switch to the side labelled with that word, then OK. */
	static void answer(Activity screen, String word) {
		MySwitch answer = (MySwitch) screen.findViewById(R.id.respuesta);
		answer.setChecked(word.contentEquals(answer.getTextOn()));
		screen.findViewById(R.id.okButtonPreguntota).performClick();
	}

	/** A touch at x and y: action 0 puts the finger down, 1 lifts it. */
	static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	static MotionEvent touch(int action, float x) {
		return touch(action, x, 200);
	}

	/** A horizontal swipe from x to x, at height y. */
	static void swipe(Activity screen, float from, float to, float y) {
		screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from, y));
		screen.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to, y));
		idle();
	}

	static void swipe(Activity screen, float from, float to) {
		swipe(screen, from, to, 200);
	}

	/**
	 * The text last put in a TextSwitcher. Robolectric's ViewAnimator shadow keeps the displayed
	 * child apart from the one TextSwitcher.setText picks, so this reads the one setText wrote.
	 */
	static String shown(Activity screen, int switcher) {
		return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getNextView()).getText().toString();
	}

	/** Runs half a second of frames, drawing the screen as a device would. */
	static void frames(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(new Canvas(bitmap));
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the main looper, for work done on other threads. */
	static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
