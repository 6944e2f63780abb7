package mx.com.garrinix.mundosabateens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;

/** What the tests do as a user would: open screens, follow them, swipe, wait. */
class Screens {

	static DatabaseHelper db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	static void save(String tag, String value) {
		db().setConfig(new Config(tag, value));
	}

	static <T extends Activity> T open(Class<T> kind, Intent intent) {
		return Robolectric.buildActivity(kind, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> kind) {
		return open(kind, new Intent());
	}

	/** Opens the screen that from started, which must be of the expected kind. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return open(expected, next);
	}

	/** A horizontal swipe across the middle of the screen, from x to x. */
	static void swipe(Activity screen, float from, float to) {
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 200, 0));
		idle();
	}

	/**
	 * The text last put in a TextSwitcher. Robolectric's ViewAnimator shadow keeps the displayed
	 * child apart from the one TextSwitcher.setText picks, so this reads the one setText wrote.
	 */
	static String shown(Activity screen, int switcher) {
		return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getNextView()).getText().toString();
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
