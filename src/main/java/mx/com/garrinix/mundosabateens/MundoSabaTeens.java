/*
 * Application subclass that, at process start, stores the screen density in Calculos.DENSITY,
 * loads the fonts listed in R.xml.fonts into TypefaceManager, and creates the Google Analytics
 * tracker, sending one new-session app view.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mx.com.garrinix.mundosabateens.util.Calculos;
import mx.com.garrinix.mundosabateens.util.TypefaceManager;

/**
 * App principal, sirve para definir variables o datos globales.
 * 
 */
public class MundoSabaTeens extends Application {

	public Tracker tracker;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set here because the Application's onCreate runs before any activity is created.
		Calculos.DENSITY = getResources().getDisplayMetrics().density;
		TypefaceManager.initialize(this, R.xml.fonts);
		
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
	}
}
