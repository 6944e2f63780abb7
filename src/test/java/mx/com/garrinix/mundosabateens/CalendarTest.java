/*
 * Drives the calendar screen under Robolectric with native graphics on a fixed 360×640 dp screen.
 * It checks the month grid's marks, month paging by buttons and swipes, the slide-up panel, the
 * day menu and the day editor that menu opens. Most tests record a period through Screens, open
 * CalendarActivity and find day cells by walking the grid's table rows. Colours are checked by
 * counting pixels of one colour drawn in a cell. The editor tests set the field first through
 * lastMonth, so that day() can turn a date of that month into the milliseconds stored in the
 * database; each database assert follows a single switch or text change directly.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appscumen.MySwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.view.HexagonCalendarView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTest {
	/**
	 * Colours looked for among a cell's drawn pixels: period flow, projected flow, fertile days,
	 * and the mark a day gets once flow is saved for it in the editor.
	 */
	private static final int FLOW = 0xFFFFED52, PROJECTED_FLOW = 0xAAFFED51, FERTILE = 0xFFF393CF, FLOW_MARK = 0xFFFF32A5;
	/**
	 * Date of the recorded first period; day() clones it, so any test using day() must set it
	 * first, as lastMonth does.
	 */
	private Calendar first;


	/** The cell of that day of the month shown: day 1 is the first "1" of the grid. */
	private HexagonCalendarView cell(Activity calendar, int day) {
		// Only the first week's seven cells are searched for the label "1"; day n is then n - 1
		// cells further on, so with "1" at index 3, day 8 is cell 10. Gives null if no "1" is
		// found.
		for (int i = 0; i < 7; i++) {
			if (cellAt(calendar, i).getText().toString().equals("1")) {
				return cellAt(calendar, i + day - 1);
			}
		}
		return null;
	}

	/**
	 * Turns a running index into a cell by subtracting each row's child count until the index
	 * falls inside a row; with seven-cell rows, index 10 is the fourth cell of the second day row.
	 */
	private HexagonCalendarView cellAt(Activity calendar, int index) {
		TableLayout rows = (TableLayout) calendar.findViewById(R.id.calendarTable);
		for (int r = 0; r < rows.getChildCount(); r++) {
			android.widget.TableRow row = (android.widget.TableRow) rows.getChildAt(r);
			// The day menu row can sit inside the table; skipping it keeps the index counting day
			// cells only.
			if (row.getId() == R.id.calendarMenu) {
				continue;
			}
			if (index < row.getChildCount()) {
				return (HexagonCalendarView) row.getChildAt(index).findViewById(R.id.dayText);
			}
			index -= row.getChildCount();
		}
		// The index runs past the last row, so there is no such cell.
		return null;
	}

	/** Whether the cell's drawn marks hold that colour. */
	private boolean marked(HexagonCalendarView cell, int color) {
		return Screens.pixels(cell, color) > 0;
	}

	private String title(Activity calendar) {
		// Non-breaking spaces are stripped so titles compare with plain strings such as "NOVIEMBRE
		// 2026".
		return ((TextView) calendar.findViewById(R.id.title)).getText().toString().replace("\u00A0", "");
	}

	@Test
	public void theMonthShowsTodayThePeriodAndTheFertileDays() {
		// recordPeriod(1) places the period in last month, which the previous button then shows.
		first = Screens.recordPeriod(1);
		CalendarActivity calendar = open(CalendarActivity.class);
		int today = Calendar.getInstance().get(Calendar.DATE);
		assertEquals(0xFFFF88C1, cell(calendar, today).getCurrentTextColor());
		calendar.findViewById(R.id.previous).performClick();
		// Flow on days 1 and 5 but not 6 fits a five-day flow from day 1; day 14 is fertile, day 8
		// is not.
		assertTrue(marked(cell(calendar, 1), FLOW));
		assertTrue(marked(cell(calendar, 5), FLOW));
		assertFalse(marked(cell(calendar, 6), FLOW));
		assertTrue(marked(cell(calendar, 14), FERTILE));
		assertFalse(marked(cell(calendar, 8), FERTILE));
	}

	@Test
	public void daysAcrossAClockChangeCountWhole() {
		TimeZone zone = TimeZone.getDefault();
		// Madrid's zone puts a clock change in both tested months; the finally block restores the
		// old default so later tests keep their zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		try {
			// Clocks go forward on 29 March 2026: from 1 to 30 March is a cycle of 29 days.
			Calendar day = Screens.today();
			day.set(2026, Calendar.MARCH, 1);
			db().createPeriodo(new Periodo(day.getTimeInMillis(), day.getTimeInMillis(), 5, 28));
			day.set(2026, Calendar.MARCH, 30);
			db().processFirstDay(day.getTimeInMillis());
			// From 1 March 00:00 to 30 March 00:00 is 29 days with one 23-hour day, 695 hours in
			// all; dividing by whole 24-hour days would give 28, so 29 shows the day count is
			// taken by calendar dates.
			assertEquals(29, db().getFirstPeriodo().getDuration());

			// Clocks go back on 25 October 2026: a period from 1 October comes again on 29 October,
			// so its five days reach 2 November.
			Screens.save("flujoDur", "5");
			day.set(2026, Calendar.OCTOBER, 1);
			db().createPeriodo(new Periodo(day.getTimeInMillis(), day.getTimeInMillis(), 5, 28));
			CalendarActivity calendar = open(CalendarActivity.class);
			// Pages back from the current month until the title reads November 2026.
			while (!title(calendar).equals("NOVIEMBRE 2026")) {
				calendar.findViewById(R.id.previous).performClick();
			}
			assertTrue(marked(cell(calendar, 2), PROJECTED_FLOW));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void monthsChangeBothWaysButNotBeforeTheFirstPeriod() {
		// The first period began in December of last year.
		first = Screens.recordPeriod(Calendar.getInstance().get(Calendar.MONTH) + 1);
		CalendarActivity calendar = open(CalendarActivity.class);
		View previous = calendar.findViewById(R.id.previous);
		// At most 13 clicks, stopping early once previous hides at the first period's month.
		for (int i = 0; i < 13 && previous.getVisibility() == View.VISIBLE; i++) {
			previous.performClick();
		}
		String december = title(calendar);
		assertEquals("DICIEMBRE " + first.get(Calendar.YEAR), december);
		assertEquals(View.INVISIBLE, previous.getVisibility());
		// The hidden button still takes the click; an unchanged title shows the month does not go
		// before the first period.
		previous.performClick();
		assertEquals(december, title(calendar));
		calendar.findViewById(R.id.next).performClick();
		assertEquals("ENERO " + (first.get(Calendar.YEAR) + 1), title(calendar));

		// A drag from x 300 to 100 moves forward a month, and from 100 to 300 moves back.
		Screens.swipe(calendar, 300, 100, 1000);
		String february = title(calendar);
		Screens.swipe(calendar, 100, 300, 1000);
		assertEquals("FEBRERO " + (first.get(Calendar.YEAR) + 1), february);
		assertEquals("ENERO " + (first.get(Calendar.YEAR) + 1), title(calendar));
	}

	@Test
	public void aPanelDragKeepsTheMonthShown() {
		first = Screens.recordPeriod(1);
		CalendarActivity calendar = open(CalendarActivity.class);
		String month = title(calendar);
		int[] tab = new int[2];
		calendar.findViewById(R.id.flecha_menu_buttom).getLocationInWindow(tab);
		// Up from the panel's tab, with the sideways drift of a finger.
		calendar.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, tab[0] + 20, tab[1] + 20));
		for (int i = 1; i <= 10; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			// Ten moves 16 ms apart, each 60 px higher and 1 px further left.
			calendar.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, tab[0] + 20 - i, tab[1] - 60 * i));
		}
		calendar.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, tab[0] + 10, tab[1] - 600));
		Screens.frames(calendar);
		assertTrue(calendar.mSlidingDrawer.isPanelExpanded());
		// The drag opened the panel, and its sideways drift was not taken as a month swipe.
		assertEquals(month, title(calendar));
	}

	@Test
	public void aFutureDayAlertsAndAPastDayOpensItsMenu() {
		first = Screens.recordPeriod(1);
		CalendarActivity calendar = open(CalendarActivity.class);
		((View) cell(calendar, 1).getParent()).performClick();
		View menu = calendar.findViewById(R.id.calendarMenu);
		TableLayout table = (TableLayout) calendar.findViewById(R.id.calendarTable);
		// The menu row is inserted directly below the row of the clicked day; a second click on
		// the same day removes it.
		assertEquals(table.indexOfChild((View) cell(calendar, 1).getParent().getParent()) + 1, table.indexOfChild(menu));
		((View) cell(calendar, 1).getParent()).performClick();
		assertNull(menu.getParent());

		// Next month's days lie in the future, so a click there gives the alert and no menu.
		calendar.findViewById(R.id.next).performClick();
		((View) cell(calendar, 8).getParent()).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.futureAlert_content), shadowOf(alert).getMessage().toString());
		assertNull(menu.getParent());
	}

	/** The calendar at last month, where the period lies: its days are all past. */
	private CalendarActivity lastMonth() {
		first = Screens.recordPeriod(1);
		CalendarActivity calendar = open(CalendarActivity.class);
		calendar.findViewById(R.id.previous).performClick();
		return calendar;
	}

	/** Opens the day's editor from the calendar's menu, at the page of that button. */
	private SwitchManager edit(CalendarActivity calendar, int day, int button) {
		((View) cell(calendar, day).getParent()).performClick();
		calendar.findViewById(button).performClick();
		return follow(calendar, SwitchManager.class);
	}

	/** Back on the calendar from the editor. */
	private void back(CalendarActivity calendar) {
		// Hands the calendar a cancelled result from the editor, as a back press there would, so
		// it goes through its return handling.
		shadowOf(calendar).receiveResult(new Intent(calendar, SwitchManager.class), Activity.RESULT_CANCELED, null);
	}

	private View page(SwitchManager editor, int tipo) {
		Screens.idle();
		// A support FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>";
		// idling first lets the pager attach it. Pages used here: 0 period, 1 flow, 2 mood, 3 sex,
		// 4 symptoms, 5 note.
		Fragment page = editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tipo);
		return page.getView();
	}

	private long day(int date) {
		// Cloning leaves first as it is; only the day of the month changes, so the time of day
		// stays that of first.
		Calendar day = (Calendar) first.clone();
		day.set(Calendar.DATE, date);
		return day.getTimeInMillis();
	}

	@Test
	public void thePeriodPageMovesItsFirstAndLastDay() {
		CalendarActivity calendar = lastMonth();
		SwitchManager editor = edit(calendar, 3, R.id.periodo_button);
		((MySwitch) page(editor, 0).findViewById(R.id.ultimo_dia)).setChecked(false);
		// Ending the period on day 3 sets its end there and its flow to three days: 1, 2 and 3.
		// Unchecking a MySwitch turns its option on, as on() reads it.
		assertEquals(day(3), db().getFirstPeriodo().getMilisEnd());
		assertEquals(3, db().getFirstPeriodo().getFlujoDur());
		back(calendar);

		((View) cell(calendar, 3).getParent()).performClick();
		calendar.findViewById(R.id.periodo_button).performClick();
		// Once day 3 is the last day, the period button on it shows the alert_fl message and opens
		// no editor.
		assertNull(shadowOf(calendar).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_fl),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		back(calendar);
		SwitchManager second = edit(calendar, 2, R.id.periodo_button);
		((MySwitch) page(second, 0).findViewById(R.id.primer_dia)).setChecked(false);
		// Turning on first day at day 2 moves the period's start there.
		assertEquals(day(2), db().getFirstPeriodo().getMilisInicio());
	}

	private boolean on(View page, int id) {
		return !((MySwitch) page.findViewById(id)).isChecked();
	}

	@Test
	public void eachDayMarkIsSavedShownAgainAndRemoved() {
		CalendarActivity calendar = lastMonth();
		SwitchManager editor = edit(calendar, 8, R.id.flujo_button);
		((MySwitch) page(editor, 1).findViewById(R.id.maso_flujo)).setChecked(false);
		// The chosen option is saved as a string index for that day and page: "1" for flow, "2"
		// for mood, "0" for sex.
		assertEquals("1", db().getDiaData(day(8), 1));
		select(editor, 2);
		((MySwitch) page(editor, 2).findViewById(R.id.humor_3)).setChecked(false);
		assertEquals("2", db().getDiaData(day(8), 2));
		select(editor, 3);
		((MySwitch) page(editor, 3).findViewById(R.id.sexo_switches)).setChecked(false);
		assertEquals("0", db().getDiaData(day(8), 3));
		select(editor, 4);
		((MySwitch) page(editor, 4).findViewById(R.id.sint_1)).setChecked(false);
		((MySwitch) page(editor, 4).findViewById(R.id.sint_4)).setChecked(false);
		// Several symptoms are joined with "-": the first and fourth switches give "0-3".
		assertEquals("0-3", db().getDiaData(day(8), 4));
		select(editor, 5);
		((EditText) page(editor, 5).findViewById(R.id.noteField)).setText("Me dolió la panza");
		assertEquals("Me dolió la panza", db().getDiaData(day(8), 5));

		back(calendar);
		// The saved flow shows as the flow mark on day 8.
		assertTrue(marked(cell(calendar, 8), FLOW_MARK));

		SwitchManager again = edit(calendar, 8, R.id.sintomas_button);
		View sintomas = page(again, 4);
		// Reopening the editor restores each switch from the saved string.
		assertTrue(on(sintomas, R.id.sint_1) && on(sintomas, R.id.sint_4) && !on(sintomas, R.id.sint_2));
		((MySwitch) sintomas.findViewById(R.id.sint_1)).setChecked(true);
		((MySwitch) sintomas.findViewById(R.id.sint_4)).setChecked(true);
		// Turning every symptom off deletes the entry, giving null rather than an empty string; an
		// emptied note does the same.
		assertNull(db().getDiaData(day(8), 4));
		select(again, 5);
		EditText note = (EditText) page(again, 5).findViewById(R.id.noteField);
		assertEquals("Me dolió la panza", note.getText().toString());
		note.setText("");
		assertNull(db().getDiaData(day(8), 5));
	}

	/** Moves the editor to a page, as a swipe would. */
	private void select(SwitchManager editor, int page) {
		((android.support.v4.view.ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(page);
	}
}
