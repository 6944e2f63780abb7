/*
 * Tests the initial setup pager: a birthday page, a last-period page with day, month and year
 * wheels, and a cycle values page, plus the regular-cycle help. page() moves the pager and fetches
 * the fragment by its FragmentPagerAdapter tag. swipePastTheLastPage drags the pager on its last
 * page, which saves the profile, and reads the birthday back from the config store. The tests
 * check that the wheels offer only past dates, that saved dates match what the wheels show, and
 * what the save writes: config keys, the first period and a scheduled alarm.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.shown;
import static mx.com.garrinix.mundosabateens.Screens.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appscumen.MySwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.view.MyViewPager;

@RunWith(RobolectricTestRunner.class)
public class InitialConfigTest {

	private View page(InitialConfigActivity config, int position) {
		MyViewPager pager = (MyViewPager) config.findViewById(R.id.viewPager);
		pager.setCurrentItem(position);
		Screens.idle();
		// Support FragmentPagerAdapter tag for the page at that position, attached once the looper
		// idles.
		Fragment page = config.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
		return page.getView();
	}

	/** Swipes forward on the last page, which saves the profile, and gives the saved birthday. */
	private Calendar swipePastTheLastPage(InitialConfigActivity config) {
		// Down at x 300 and up at 100 make a forward swipe; on the last page it saves instead of
		// paging.
		config.findViewById(R.id.viewPager).dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, 300));
		config.findViewById(R.id.viewPager).dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, 100));
		Calendar birthday = Calendar.getInstance();
		// The birthday is kept as milliseconds in a string.
		birthday.setTimeInMillis(Long.parseLong(db().getConfig("birthday")));
		return birthday;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theFormsReportAndTheLastSwipeSavesTheProfile() {
		InitialConfigActivity config = open(InitialConfigActivity.class);
		((WheelView) page(config, 0).findViewById(R.id.month)).setCurrentItem(4);

		View lastPeriod = page(config, 1);
		WheelView day = (WheelView) lastPeriod.findViewById(R.id.day);
		WheelView month = (WheelView) lastPeriod.findViewById(R.id.month);
		Calendar today = Calendar.getInstance();
		// This year offers only the months up to this one, and this month only the days up to today.
		assertEquals(today.get(Calendar.MONTH), month.getMaxValue());
		month.setCurrentItem(today.get(Calendar.MONTH));
		assertEquals(today.get(Calendar.DATE) - 1, day.getMaxValue());
		((WheelView) lastPeriod.findViewById(R.id.year)).setCurrentItem(0);
		// Year item 0 is last year, which offers all twelve months.
		assertEquals(11, month.getMaxValue());
		// From January 31 to February: the date stays in February.
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		day.setCurrentItem(9);

		View values = page(config, 2);
		// The days are 46 dp tall.
		assertEquals(46 * 2f, ((TextView) values.findViewById(R.id.rstRegularDays)).getTextSize(), 0.01f);
		((SeekBar) values.findViewById(R.id.barRegularDays)).setProgress(3);
		((MySwitch) values.findViewById(R.id.btnRegular)).setChecked(true);
		// Seek bar progress 3 saves a four-day flow; a checked regular switch saves regular as
		// false.
		Calendar birthday = swipePastTheLastPage(config);
		assertEquals(4, birthday.get(Calendar.MONTH));
		assertEquals("4", db().getConfig("flujoDur"));
		assertFalse(db().getConfigBool("regular"));
		// The save writes an empty password, turns the lock off, turns alerts on and sets an
		// "hour:minute" period time.
		assertEquals("", db().getConfig("pass_word"));
		assertFalse(db().getConfigBool("pass_active"));
		assertTrue(db().getConfigBool("noti_alertas"));
		assertEquals(2, db().getConfig("noti_periodo_hora").split(":").length);

		Periodo first = db().getFirstPeriodo();
		Calendar start = first.getDateInicio();
		// 10 February of last year, as the wheels set, at midnight.
		assertEquals(today.get(Calendar.YEAR) - 1, start.get(Calendar.YEAR));
		assertEquals(1, start.get(Calendar.MONTH));
		assertEquals(10, start.get(Calendar.DATE));
		assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) + start.get(Calendar.SECOND));
		Calendar end = (Calendar) start.clone();
		// A four-day flow from the 10th ends on the 13th, three days on.
		end.add(Calendar.DATE, 3);
		assertEquals(end.getTimeInMillis(), first.getMilisEnd());
		assertEquals(4, first.getFlujoDur());
		assertEquals(28, first.getDuration());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm());

		follow(config, CicloActivity.class);
		// Opening the cycle screen finishes the setup.
		assertTrue(config.isFinishing());
	}

	/** What a wheel shows as a number: the day, the month from 1 or the year. */
	private int shownOn(View page, int wheel) {
		WheelView shown = (WheelView) page.findViewById(wheel);
		String text = shown.getDisplayedValues()[shown.getValue()];
		// A month's text is found in the months array and counted from 1; other wheels show
		// numbers.
		return wheel == R.id.month ? Arrays.asList(InitialConfigActivity.months).indexOf(text) + 1 : Integer.parseInt(text);
	}

	@Test
	public void theSavedDatesAreTheOnesTheWheelsShow() {
		InitialConfigActivity config = open(InitialConfigActivity.class);
		int birthMonth = shownOn(page(config, 0), R.id.month);
		View lastPeriod = page(config, 1);
		// December 31 of last year, then this year: the wheels drop the days and months still to come.
		((WheelView) lastPeriod.findViewById(R.id.year)).setCurrentItem(0);
		((WheelView) lastPeriod.findViewById(R.id.month)).setCurrentItem(11);
		((WheelView) lastPeriod.findViewById(R.id.day)).setCurrentItem(30);
		((WheelView) lastPeriod.findViewById(R.id.year)).setCurrentItem(1);
		// The values page is visited so the pager can reach its last page before the swipe.
		page(config, 2);
		Calendar birthday = swipePastTheLastPage(config);
		assertEquals(birthMonth, birthday.get(Calendar.MONTH) + 1);
		Calendar start = db().getFirstPeriodo().getDateInicio();
		// Each saved part of the start date matches what its wheel shows after clamping.
		assertEquals(shownOn(lastPeriod, R.id.day), start.get(Calendar.DATE));
		assertEquals(shownOn(lastPeriod, R.id.month), start.get(Calendar.MONTH) + 1);
		assertEquals(shownOn(lastPeriod, R.id.year), start.get(Calendar.YEAR));
	}

	@Test
	public void aRebuiltBirthdayPageShowsTheMonthThatIsSaved() {
		InitialConfigActivity config = open(InitialConfigActivity.class);
		((WheelView) page(config, 0).findViewById(R.id.month)).setCurrentItem(3);
		page(config, 2);
		// The pager drops the birthday page only once its scroll ends, drawn frame by frame.
		Screens.frames(config);
		page(config, 1);
		// The rebuilt birthday page must show the month it saved, which the save then stores.
		int shown = shownOn(page(config, 0), R.id.month);
		page(config, 2);
		assertEquals(shown, swipePastTheLastPage(config).get(Calendar.MONTH) + 1);
	}

	@Test
	public void regularHelpPagesAndCloses() {
		InitialConfigActivity config = open(InitialConfigActivity.class);
		page(config, 2).findViewById(R.id.question).performClick();
		RegularHelpActivity help = follow(config, RegularHelpActivity.class);
		// One swipe shows the second help text.
		swipe(help, 300, 100);
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.regularHelpTxts)[1],
				shown(help, R.id.textSwitcher));
		help.findViewById(R.id.closeBtn).performClick();
		// Close finishes the help screen.
		assertTrue(help.isFinishing());
	}
}
