/*
 * Plays the quiz: a choice on page 0, six drag-and-drop steps, then the result page and its repeat
 * button. Pages are ViewPager fragments found by the "android:switcher" tag the fragment pager
 * adapter gives them, after idling the main looper so pending fragment work is done. Drags are raw
 * touch events sent to each step's drag layer, in that layer's coordinates. The second test
 * rebuilds the activity on the result page and checks the result still follows the first page's
 * choice.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mx.com.garrinix.mundosabateens.view.ViewPagerNoSwipe;
import mx.com.garrinix.mundosabateens.view.dragndrop.DragLayer;
import mx.com.garrinix.mundosabateens.view.dragndrop.DropableHex;

@RunWith(RobolectricTestRunner.class)
public class TuSabaTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Idles first so the fragment for that position has been added and has a view.
	 */
	private View page(TuSabaActivity quiz, int position) {
		Screens.idle();
		Fragment page = quiz.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
		return page.getView();
	}

	private int current(TuSabaActivity quiz) {
		return ((ViewPagerNoSwipe) quiz.findViewById(R.id.viewPager)).getCurrentItem();
	}

	/**
	 * Maps the view's bounds into the layer's coordinates and returns their center. The view must
	 * be inside the layer.
	 */
	private float[] center(DragLayer layer, View view) {
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		layer.offsetDescendantRectToMyCoords(view, rect);
		return new float[] { rect.exactCenterX(), rect.exactCenterY() };
	}

	/** Drags an icon of the step's row onto its hexagon. */
	private void drag(View step, int icon) {
		DragLayer layer = (DragLayer) step.findViewById(R.id.drag_layer);
		View from = ((ViewGroup) step.findViewById(R.id.imageContainer)).getChildAt(icon);
		float[] a = center(layer, from);
		float[] b = center(layer, step.findViewById(R.id.hexagono));
		// Finger down on the icon, a move to the midpoint, a move onto the hexagon's center, then
		// lift there.
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, a[0], a[1]));
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2));
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, b[0], b[1]));
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, b[0], b[1]));
	}

	@Test
	public void theQuizRunsFromTheWordToItsResultAndRepeats() {
		TuSabaActivity quiz = open(TuSabaActivity.class);
		// The divertida button moves the pager from page 0 to page 1.
		page(quiz, 0).findViewById(R.id.divertida_btn).performClick();
		assertEquals(1, current(quiz));

		for (int step = 1; step <= 6; step++) {
			View page = page(quiz, step);
			DropableHex hexagon = (DropableHex) page.findViewById(R.id.hexagono);
			// Before a drop, each hexagon shows its first background and the continue button is
			// hidden.
			assertEquals(R.drawable.tu_saba_hex_1, shadowOf(hexagon.getBackground()).getCreatedFromResId());
			assertEquals(View.INVISIBLE, page.findViewById(R.id.continuarButton).getVisibility());

			// Drags the icon at index 2. The hexagon takes that icon's tag as the dropped name and
			// gets a drawable, the icon hides, the icon at index 1 stays visible, and continue
			// appears.
			drag(page, 2);
			View dropped = ((ViewGroup) page.findViewById(R.id.imageContainer)).getChildAt(2);
			assertEquals(dropped.getTag(), hexagon.getDroppedOptionName());
			assertNotNull(hexagon.getDrawable());
			assertEquals(View.INVISIBLE, dropped.getVisibility());
			assertEquals(View.VISIBLE, ((ViewGroup) page.findViewById(R.id.imageContainer)).getChildAt(1).getVisibility());
			assertEquals(View.VISIBLE, page.findViewById(R.id.continuarButton).getVisibility());
			page.findViewById(R.id.continuarButton).performClick();
			// Each continue moves one page, so six steps end on page 7.
			assertEquals(step + 1, current(quiz));
		}

		View result = page(quiz, 7);
		// After the divertida choice, the result shows item 1 of the final title and description
		// arrays and the producto_1 image.
		assertEquals(app.getResources().getStringArray(R.array.tuSabaFinalTitle)[1], ((TextView) result.findViewById(R.id.titulo)).getText().toString());
		assertEquals(app.getResources().getStringArray(R.array.tuSabaFinalDesc)[1], ((TextView) result.findViewById(R.id.descripcion)).getText().toString());
		assertEquals(R.drawable.producto_1, shadowOf(((ImageView) result.findViewById(R.id.productShoot)).getDrawable()).getCreatedFromResId());
		// Repeat goes back to page 0.
		result.findViewById(R.id.repetirButton).performClick();
		assertEquals(0, current(quiz));
	}

	@Test
	public void aQuizTurnedOnItsResultKeepsTheWord() {
		ActivityController<TuSabaActivity> controller = Robolectric.buildActivity(TuSabaActivity.class).setup();
		page(controller.get(), 0).findViewById(R.id.divertida_btn).performClick();
		// Continue is clicked without any drop; performClick runs the listener whatever the
		// button's visibility.
		for (int step = 1; step <= 6; step++) {
			page(controller.get(), step).findViewById(R.id.continuarButton).performClick();
		}
		// recreate tears the activity down and builds a new one as a configuration change does,
		// and get() returns the new instance.
		TuSabaActivity turned = controller.recreate().get();
		assertEquals(app.getResources().getStringArray(R.array.tuSabaFinalTitle)[1],
				((TextView) page(turned, 7).findViewById(R.id.titulo)).getText().toString());
	}
}
