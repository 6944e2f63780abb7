/*
 * Walks the first-run screens under Robolectric: the welcome pages and their page bullets, the
 * contact form that registers a name and mail with a local stub signup server, its error messages,
 * skipping it, the add-mail form and the like screen's stored flag. Each test gets a new
 * SignupServer, started before it and stopped after it. Tests read back the server's
 * registrations, keyed by mail, beside the values the app keeps through db().getConfig. Network
 * work is awaited with waitUntil before the next started activity is checked.
 */
package mx.com.garrinix.mundosabateens;

import static mx.com.garrinix.mundosabateens.Screens.db;
import static mx.com.garrinix.mundosabateens.Screens.follow;
import static mx.com.garrinix.mundosabateens.Screens.open;
import static mx.com.garrinix.mundosabateens.Screens.shown;
import static mx.com.garrinix.mundosabateens.Screens.swipe;
import static mx.com.garrinix.mundosabateens.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SignupServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	private SignupServer signup;

	@Before
	public void startSignup() throws Exception {
		signup = new SignupServer(443);
		signup.start();
	}

	@After
	public void stopSignup() {
		signup.stop();
	}

	/**
	 * Index of the bullet whose drawable came from bullet_blue_on, which marks the current page;
	 * -1 if none does.
	 */
	private int bulletOn(Activity screen) {
		LinearLayout bullets = (LinearLayout) screen.findViewById(R.id.pageIndicators);
		for (int i = 0; i < bullets.getChildCount(); i++) {
			if (shadowOf(((ImageView) bullets.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.bullet_blue_on) {
				return i;
			}
		}
		return -1;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void welcomePagesWithBulletsAndGoesOnToContact() {
		String[] texts = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.welcomeTexts);
		WelcomeActivity welcome = open(WelcomeActivity.class);
		TextView greeting = (TextView) ((TextSwitcher) welcome.findViewById(R.id.textSwitcher)).getCurrentView();
		// The first page's greeting uses the holaSize dimension.
		assertEquals(welcome.getResources().getDimension(R.dimen.holaSize), greeting.getTextSize(), 0.01f);
		swipe(welcome, 300, 100);
		swipe(welcome, 300, 100);
		// Two forward swipes reach the third text, index 2, and its bullet.
		assertEquals(texts[2], shown(welcome, R.id.textSwitcher));
		assertEquals(2, bulletOn(welcome));
		// Back goes to the previous page instead of leaving the screen.
		welcome.onBackPressed();
		assertEquals(texts[1], shown(welcome, R.id.textSwitcher));
		assertEquals(1, bulletOn(welcome));
		swipe(welcome, 300, 100);
		swipe(welcome, 300, 100);
		swipe(welcome, 300, 100);
		// From the second page, three more swipes leave the welcome pages for ContactActivity.
		follow(welcome, ContactActivity.class);

		WelcomeActivity skipped = open(WelcomeActivity.class);
		skipped.findViewById(R.id.skipText).performClick();
		follow(skipped, ContactActivity.class);
	}

	private void fill(Activity screen, String nombre, String mail) {
		((EditText) screen.findViewById(R.id.nombre)).setText(nombre);
		((EditText) screen.findViewById(R.id.email)).setText(mail);
		screen.findViewById(R.id.btnAceptarContacto).performClick();
	}

	@Test
	public void contactRegistersThenLikeThenPreguntota() {
		ContactActivity contact = open(ContactActivity.class);
		fill(contact, "Ana López", "ana@correo.mx");
		// peek leaves the started intent in place, so follow can still take it.
		waitUntil(() -> shadowOf(contact).peekNextStartedActivity() != null);
		// The server got the registration and the app kept the name and mail.
		assertEquals("Ana López", signup.registrations().get("ana@correo.mx"));
		assertEquals("Ana López", db().getConfig("nombre"));
		assertEquals("ana@correo.mx", db().getConfig("mail"));

		LikeActivity like = follow(contact, LikeActivity.class);
		like.findViewById(R.id.continuarButton).performClick();
		follow(like, PreguntotaActivity.class);
	}

	private String alertAfter(Activity screen, String nombre, String mail) {
		fill(screen, nombre, mail);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void contactErrorsShowTheirMessageAndSaveNothing() {
		ContactActivity contact = open(ContactActivity.class);
		assertEquals("Escribe tu nombre y mail.", alertAfter(contact, "Ana", ""));
		assertEquals("Tu mail no es válido.", alertAfter(contact, "Ana", "ana@"));
		assertNull(db().getConfig("nombre"));

		fill(contact, "Eva", "eva@correo.mx");
		// get takes the intent, so the next screen's checks start clear.
		waitUntil(() -> shadowOf(contact).getNextStartedActivity() != null);
		ContactActivity again = open(ContactActivity.class);
		fill(again, "Ana", "eva@correo.mx");
		// A mail already registered is reported by a toast, and no screen starts.
		waitUntil(() -> "Ese mail ya está registrado.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(again).getNextStartedActivity());

		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network the form stops at the connectivity alert before any request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("Es necesario estar conectado a Internet.", alertAfter(open(ContactActivity.class), "Ana", "ana@correo.mx"));
		assertEquals("Eva", db().getConfig("nombre"));
		// The failed attempts left Eva's data and the single registration as they were.
		assertEquals(1, signup.registrations().size());
	}

	@Test
	public void contactSkipSavesEmptyAndGoesOn() {
		ContactActivity contact = open(ContactActivity.class);
		contact.findViewById(R.id.exitButton).performClick();
		// Skipping saves empty strings, not nulls.
		assertEquals("", db().getConfig("nombre"));
		assertEquals("", db().getConfig("mail"));
		follow(contact, LikeActivity.class);
	}

	@Test
	public void addMailRegistersThenSendQuestion() {
		AddMailActivity addMail = open(AddMailActivity.class);
		fill(addMail, "Ana", "ana@correo.mx");
		waitUntil(() -> shadowOf(addMail).peekNextStartedActivity() != null);
		assertEquals("Ana", signup.registrations().get("ana@correo.mx"));
		assertEquals("ana@correo.mx", db().getConfig("mail"));
		follow(addMail, SendQuestionActivity.class);
	}

	@Test
	public void likeStoresThePressAndBackClearsIt() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The origin extra names the screen the like page was reached from.
		LikeActivity like = open(LikeActivity.class, new Intent().putExtra("origin", "MundoHomeActivity"));
		like.findViewById(R.id.like_fb).performClick();
		assertTrue(prefs.getBoolean("likeButtonPressed", false));
		assertEquals(Intent.ACTION_VIEW, shadowOf(like).getNextStartedActivity().getAction());
		like.onBackPressed();
		// Back clears the stored flag: the false read would be true if the key were missing.
		assertFalse(prefs.getBoolean("likeButtonPressed", true));
	}
}
