/*
 * Checks the cycle screen and the PIN lock under Robolectric on a fixed 360×640 dp screen: the
 * ring's progress and colours, the avatar animation toggled by taps, navigation through the bottom
 * menu, and PIN entry with erase and a wrong code. Each cycle test first seeds a period with
 * Screens.recordPeriod(0). The lock test seeds a saved password, presses keys found by resource
 * name and counts filled bullets by their drawable.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

import mx.com.garrinix.mundosabateens.animation.AnimationView;
import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.view.HexagonCicloView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CicloTest {

	@Test
	public void theRingShowsTodayThePeriodAndTheFertileDays() {
		Screens.recordPeriod(0);
		CicloActivity ciclo = open(CicloActivity.class);
		// Three seconds of main-looper time let the ring's delayed work run before progress and
		// pixels are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		HexagonCicloView ring = (HexagonCicloView) ciclo.findViewById(R.id.hexagonCiclo);
		Calendar today = Calendar.getInstance();
		// Progress is today's date over the month's length: the 15th of a 30-day month gives 0.5.
		assertEquals(today.get(Calendar.DATE) / (float) today.getActualMaximum(Calendar.DATE), ring.getProgress(), 0.0001f);

		assertTrue(Screens.pixels(ring, 0xFFC198F0) > 0);
		assertTrue(Screens.pixels(ring, 0xFFFFED52) > 0);
		assertTrue(Screens.pixels(ring, 0xFFF393CF) > 0);

		// A period from 28 January 2026 has its fertile days in February, so January draws none.
		Calendar late = Screens.today();
		late.set(2026, Calendar.JANUARY, 28);
		db().createPeriodo(new Periodo(late.getTimeInMillis(), late.getTimeInMillis(), 5, 28));
		assertTrue(db().getMonthFert(late).isEmpty());
	}

	@Test
	public void theAvatarPlaysAndStopsOnTaps() {
		Screens.recordPeriod(0);
		CicloActivity ciclo = open(CicloActivity.class);
		ViewGroup container = (ViewGroup) ciclo.findViewById(R.id.avatarContainer);
		View still = ciclo.findViewById(R.id.avatar);
		container.performClick();
		// After the tap the animation view is the container's second child, beside the still
		// avatar.
		AnimationView animation = (AnimationView) container.getChildAt(1);
		// The surface goes and comes back at once, as when the screen is left and shown again.
		animation.surfaceCreated(animation.getHolder());
		animation.surfaceDestroyed(animation.getHolder());
		animation.surfaceCreated(animation.getHolder());
		// The animation keeps running after its surface is destroyed and created again.
		assertTrue(animation.isRunning());
		assertEquals(View.INVISIBLE, still.getVisibility());
		container.performClick();
		// A second tap removes the animation, leaving only the still avatar, which shows again.
		assertEquals(1, container.getChildCount());
		assertEquals(View.VISIBLE, still.getVisibility());
	}

	@Test
	public void theMainMenuOpensEachScreenButTheCurrentOne() {
		Screens.recordPeriod(0);
		CicloActivity ciclo = open(CicloActivity.class);
		// The current screen's own menu button cannot be clicked.
		assertFalse(ciclo.findViewById(R.id.cicloButton).isClickable());
		ciclo.findViewById(R.id.calendarioButton).performClick();
		// Menu buttons start nothing until mainButton opens the menu.
		assertNull(shadowOf(ciclo).getNextStartedActivity());
		ciclo.findViewById(R.id.mainButton).performClick();
		ciclo.findViewById(R.id.calendarioButton).performClick();
		follow(ciclo, CalendarActivity.class);
		ciclo.findViewById(R.id.configButton).performClick();
		SettingActivity settings = follow(ciclo, SettingActivity.class);
		settings.findViewById(R.id.mainButton).performClick();
		settings.findViewById(R.id.cicloButton).performClick();
		follow(settings, CicloActivity.class);
	}

	private void press(PasswordActivity lock, String digits) {
		for (char digit : digits.toCharArray()) {
			// Keys are found by the id names number0 to number9 and get a touch down then up
			// rather than a click.
			View key = lock.findViewById(lock.getResources().getIdentifier("number" + digit, "id", lock.getPackageName()));
			key.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, 1));
			key.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, 1));
		}
	}

	private int filled(PasswordActivity lock) {
		int filled = 0;
		for (int i = 1; i <= 4; i++) {
			ImageView bullet = (ImageView) lock.findViewById(lock.getResources().getIdentifier("bullet" + i, "id", lock.getPackageName()));
			// A bullet counts as filled when its drawable came from pass_bullet2.
			if (shadowOf(bullet.getDrawable()).getCreatedFromResId() == R.drawable.pass_bullet2) {
				filled++;
			}
		}
		return filled;
	}

	@Test
	public void theLockOpensOnThePinShakesOnAWrongOneAndErases() {
		save("pass_word", "1234");
		PasswordActivity lock = open(PasswordActivity.class);
		press(lock, "12");
		assertEquals(2, filled(lock));
		lock.findViewById(R.id.btnBack).performClick();
		// Back erases one digit, leaving only the 1.
		assertEquals(1, filled(lock));
		press(lock, "999");
		assertNotNull(lock.findViewById(R.id.bulletContainer).getAnimation());
		// With 1 kept, 999 completes the wrong code 1999: the bullet row animates, all bullets
		// empty and no screen starts.
		assertEquals(0, filled(lock));
		assertNull(shadowOf(lock).getNextStartedActivity());
		press(lock, "1234");
		// The right code opens the cycle screen.
		follow(lock, CicloActivity.class);
	}
}
