/*
 * Checks what the application sets up on start and how the splash routes. The first test compares
 * the density and font the application loads, then polls the tracker's local hit store, opened
 * read-only, until a start hit shows up. The second saves config values one at a time and checks
 * the screen the splash opens after each.
 */
package mx.com.garrinix.mundosabateens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.util.Calculos;
import mx.com.garrinix.mundosabateens.util.TypefaceManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void applicationSetsDensityLoadsFontsAndSendsItsHit() throws InterruptedException {
		MundoSabaTeens app = (MundoSabaTeens) RuntimeEnvironment.getApplication();
		// Calculos.DENSITY must equal the display density exactly.
		assertEquals(app.getResources().getDisplayMetrics().density, Calculos.DENSITY, 0f);
		assertNotNull(TypefaceManager.getTypeface(TypefaceManager.DEFAULT));
		assertNotNull(app.tracker);
		// The tracker queues its hit in its own local store, on its own thread.
		String hits = "";
		// Polls up to 100 times, 50 ms apart, or about five seconds, and stops early once the
		// start hit is seen.
		for (int i = 0; i < 100 && !hits.contains("sc=start"); i++) {
			File store = app.getDatabasePath("google_analytics_v4.db");
			if (store.exists()) {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				try {
					Cursor c = db.rawQuery("SELECT group_concat(hit_string) FROM hits2", null);
					// group_concat joins every stored hit string into one and gives null on an
					// empty table, which is read as "".
					hits = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
					c.close();
				} catch (SQLiteException notYet) {
					// the store makes its tables after the file
				}
				db.close();
			}
			Thread.sleep(50);
		}
		// The hits read so far become the failure message.
		assertTrue(hits, hits.contains("sc=start") && hits.contains("tid=UA-XXXXXXXX-X"));
	}

	@Test
	public void splashRoutesBySavedConfig() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Empty config goes to WelcomeActivity, a name to PreguntotaActivity, and a name plus
		// birthday to CicloActivity, or to CalendarActivity when the intent asks for it. An active
		// password goes to PasswordActivity even then.
		assertEquals(".WelcomeActivity", Screens.afterSplash(false));
		db.setConfig(new Config("nombre", "Ana"));
		assertEquals(".PreguntotaActivity", Screens.afterSplash(false));
		db.setConfig(new Config("birthday", "0"));
		assertEquals(".CicloActivity", Screens.afterSplash(false));
		assertEquals(".CalendarActivity", Screens.afterSplash(true));
		db.setConfig(new Config("pass_active", "1"));
		assertEquals(".PasswordActivity", Screens.afterSplash(true));
	}
}
