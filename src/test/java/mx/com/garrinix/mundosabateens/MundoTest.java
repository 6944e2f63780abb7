/*
 * Drives the main screens through Robolectric the way a user would: the cycle screen's sliding
 * panel and where each of its buttons leads, the home text pages and how they close, the product
 * tabs, the gallery pager, and the question form that mails its text. Each test first writes what
 * it needs to the app's config table and database through the Screens helpers, then opens the
 * screen. The mail tests read the send result from the latest dialog, polling the main looper with
 * waitUntil. One of them starts a local SMTP server; the unsent case starts none and expects the
 * send to fail.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.save;
import static mx.com.garrinix.mundosabateens.Screens.shown;
import static mx.com.garrinix.mundosabateens.Screens.swipe;
import static mx.com.garrinix.mundosabateens.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import javax.mail.internet.MimeMessage;

import mx.com.garrinix.mundosabateens.db.models.Periodo;

@RunWith(RobolectricTestRunner.class)
public class MundoTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Saves a registered user with alerts off and records one period, then opens the cycle screen
	 * and returns it.
	 */
	private CicloActivity ciclo(String nombre, String mail) {
		save("nombre", nombre);
		save("mail", mail);
		save("noti_alertas", "0");
		long now = Calendar.getInstance().getTimeInMillis();
		// Start and end share one instant, taken once so the two match.
		db().createPeriodo(new Periodo(now, now, 5, 28));
		return open(CicloActivity.class);
	}

	/**
	 * Each call pops one intent from the shadow's queue of started activities, so clicks and calls
	 * must pair one to one.
	 */
	private Class<?> opens(Activity screen, int button) throws ClassNotFoundException {
		screen.findViewById(button).performClick();
		return Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePanelOpensEachScreenAndAddMailWhileUnregistered() throws Exception {
		CicloActivity ciclo = ciclo("Ana", "ana@correo.mx");
		// The two arrays pair by index: menu button n must open screen class n.
		int[] buttons = { R.id.mundo_menu_1, R.id.mundo_menu_2, R.id.mundo_menu_3, R.id.mundo_menu_4, R.id.mundo_menu_5, R.id.mundo_menu_6 };
		Class<?>[] screens = { MundoHomeActivity.class, TuSabaActivity.class, ProductosActivity.class, GalleryActivity.class,
				SendQuestionActivity.class, CalendarActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i], opens(ciclo, buttons[i]));
		}
		// With name and mail blank, the fifth button opens AddMailActivity instead of
		// SendQuestionActivity.
		save("nombre", "");
		save("mail", "");
		assertEquals(AddMailActivity.class, opens(ciclo, R.id.mundo_menu_5));

		// Expanding the panel hides the main menu and swaps the arrow to its close drawable. The
		// half second of drawn frames lets the panel's animation and listeners finish before the
		// checks.
		ciclo.mSlidingDrawer.expandPanel();
		Screens.frames(ciclo);
		assertEquals(View.INVISIBLE, ciclo.findViewById(R.id.mainMenu).getVisibility());
		ImageView arrow = (ImageView) ciclo.findViewById(R.id.flecha_menu_buttom);
		assertEquals(R.drawable.intro_mundo_abajo_close, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		// Collapsing brings back the menu and the open arrow.
		ciclo.mSlidingDrawer.collapsePanel();
		Screens.frames(ciclo);
		assertEquals(View.VISIBLE, ciclo.findViewById(R.id.mainMenu).getVisibility());
		assertEquals(R.drawable.intro_mundo_abajo, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void homePagesAndClosingOpensLikeUntilLiked() {
		String[] texts = app.getResources().getStringArray(R.array.mundoTeensTexts);
		MundoHomeActivity home = open(MundoHomeActivity.class);
		TextView page = (TextView) ((TextSwitcher) home.findViewById(R.id.textSwitcher)).getCurrentView();
		// At xhdpi the page's text size in pixels must equal the text_size dimension, within 0.01.
		assertEquals(app.getResources().getDimension(R.dimen.text_size), page.getTextSize(), 0.01f);
		// The first text shows on open, so the loop starts at 1. Each swipe from x 300 to 100
		// moves one page forward, so n texts take n-1 swipes to reach the last.
		for (int i = 1; i < texts.length; i++) {
			swipe(home, 300, 100);
			assertEquals(texts[i], shown(home, R.id.textSwitcher));
		}
		// One swipe past the last page closes the screen and, while likeButtonPressed is unset,
		// starts LikeActivity.
		swipe(home, 300, 100);
		assertTrue(home.isFinishing());
		follow(home, LikeActivity.class);

		// With likeButtonPressed true in the default preferences, the exit button closes the
		// screen and starts nothing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("likeButtonPressed", true).commit();
		MundoHomeActivity again = open(MundoHomeActivity.class);
		again.findViewById(R.id.exitButton).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void productTabsAndSwipesKeepInStep() {
		ProductosActivity productos = open(ProductosActivity.class);
		ViewPager pager = (ViewPager) productos.findViewById(R.id.viewPager);
		// tab_3 is pager index 2. The test checks both directions: a tab click moves the pager,
		// and moving the pager to 1 selects tab_2 and clears tab_3.
		productos.findViewById(R.id.tab_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(productos.findViewById(R.id.tab_3).isSelected());
		pager.setCurrentItem(1);
		assertTrue(productos.findViewById(R.id.tab_2).isSelected());
		assertEquals(false, productos.findViewById(R.id.tab_3).isSelected());
	}

	@Test
	public void theGalleryPages() {
		GalleryActivity gallery = open(GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		// The adapter has one page per item of the gallery typed array.
		assertEquals(app.getResources().obtainTypedArray(R.array.gallery).length(), pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		gallery.findViewById(R.id.exitButton).performClick();
		assertTrue(gallery.isFinishing());
	}

	/**
	 * Saves a registered user, types the question and presses send. The result dialog comes later.
	 */
	private SendQuestionActivity ask(String question) {
		save("nombre", "Ana");
		save("mail", "ana@correo.mx");
		SendQuestionActivity send = open(SendQuestionActivity.class);
		((EditText) send.findViewById(R.id.question)).setText(question);
		send.findViewById(R.id.btnSendQuestion).performClick();
		return send;
	}

	/**
	 * Returns the message of the latest dialog once it no longer starts with "Por favor". It fails
	 * after the helper's 400 tries, 25 ms apart.
	 */
	private String answer() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Por favor"));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aQuestionReachesTheMailbox() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			SendQuestionActivity send = ask("¿Es normal que duela?");
			assertEquals("Tu correo ha sido enviado", answer());
			// Only the first received message is read. Its body must carry the name, the mail and
			// part of the question.
			MimeMessage mail = smtp.getReceivedMessages()[0];
			String body = GreenMailUtil.getBody(mail);
			assertTrue(body, body.contains("Ana") && body.contains("ana@correo.mx") && body.contains("normal que duela"));
			// A sent question clears the field.
			assertEquals("", ((EditText) send.findViewById(R.id.question)).getText().toString());
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void anEmptyOrUnsentQuestionSaysSo() {
		// An empty question gets its dialog at once, so no wait is needed.
		ask("");
		assertEquals("Es necesario que escribas tu pregunta para poder continuar.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// No server is running here, so the send fails and the typed question stays in the field.
		SendQuestionActivity send = ask("¿Y si no llega?");
		assertEquals("Tu correo no se pudo enviar, intentalo mas tarde.", answer());
		assertEquals("¿Y si no llega?", ((EditText) send.findViewById(R.id.question)).getText().toString());
	}

	@Test
	public void aQuestionSentWhileTheScreenTurnsIsAnsweredOnIt() {
		// The controller follows the activity across the configuration change, so get() afterwards
		// returns the rebuilt instance.
		ActivityController<SendQuestionActivity> controller = Robolectric.buildActivity(SendQuestionActivity.class).setup();
		((EditText) controller.get().findViewById(R.id.question)).setText("¿Y si giro?");
		controller.get().findViewById(R.id.btnSendQuestion).performClick();
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The turn comes after the click and before the wait, so the send is still pending when
		// the activity is rebuilt.
		controller.configurationChange(turned);
		answer();
		// The answer is shown on the screen that is there, not on one that is gone.
		assertSame(controller.get(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}
}
