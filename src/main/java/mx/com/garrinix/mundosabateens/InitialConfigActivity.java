/*
 * Runs the three-page first setup. Each page's fragment is built from the values held here and
 * reports changes back through ConfigItemsListener. onSave is triggered by the pager's last-page
 * listener; it writes the profile, the default settings and the first period, then moves on to
 * CicloActivity. The fields start as defaults (now for both dates, five days of flow, regular),
 * and onSave reads only these fields, so a value a form never reports is saved as its default.
 */
package mx.com.garrinix.mundosabateens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Calendar;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.view.MyViewPager;

/**
 * Configuración inicial: cumpleaños, último periodo y su duración. Un swipe hacia adelante en la
 * última página guarda el perfil y el primer periodo, y abre el ciclo.
 */
public class InitialConfigActivity extends FragmentActivity implements ConfigItemsListener {

	/**
	 * Month names indexed like Calendar.MONTH, with 0 for January.
	 */
	public static String[] months = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
			"Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };

	private Calendar birthday = Calendar.getInstance();
	private Calendar lastPeriod = Calendar.getInstance();
	/**
	 * Period length in days, used until the last page reports its own value.
	 */
	private int flujoDur = 5;
	private boolean regular = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initial_config);
		// The birthday's month wheel starts on January, so the birthday does too.
		birthday.set(Calendar.MONTH, Calendar.JANUARY);

		MyViewPager pager = (MyViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new ConfigPagerAdapter(getSupportFragmentManager()));
		pager.setOnLastOutListener(this);
	}

	private class ConfigPagerAdapter extends FragmentPagerAdapter {
		public ConfigPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			if (pos == 0) {
				return SetBirthdayFragment.newInstance(birthday);
			} else if (pos == 1) {
				return SetLastPeriodFragment.newInstance(lastPeriod);
			}
			return SetValuesLastPeriodFragment.newInstance(flujoDur, regular);
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@Override
	public void onBirthdayChange(Calendar birthday) {
		// Keeps the reported Calendar object itself, so onSave reads whatever it holds when the
		// save happens.
		this.birthday = birthday;
	}

	@Override
	public void onLastPeriodChange(Calendar lastPeriod) {
		this.lastPeriod = lastPeriod;
	}

	@Override
	public void onFlujoChange(int flujoDur) {
		this.flujoDur = flujoDur;
	}

	@Override
	public void onRegularChange(boolean regular) {
		this.regular = regular;
	}

	/**
	 * Saves the profile and the settings that later screens read, then the first period, whose
	 * creation schedules the period alert from those settings.
	 */
	@Override
	public void onSave() {
		DatabaseHelper db = new DatabaseHelper(this);
		db.setConfig(new Config("birthday", birthday.getTimeInMillis() + ""));
		db.setConfig(new Config("flujoDur", flujoDur + ""));
		db.setConfig(new Config("regular", regular ? "1" : "0"));
		db.setConfig(new Config("pass_word", ""));
		db.setConfig(new Config("pass_active", "0"));
		db.setConfig(new Config("noti_alertas", "1"));
		db.setConfig(new Config("noti_periodo", "1"));
		db.setConfig(new Config("noti_periodo_hora", "9:0"));
		db.setConfig(new Config("noti_periodo_prev", "2"));
		db.setConfig(new Config("noti_periodo_tipo", "1"));
		db.setConfig(new Config("noti_periodo_atrasado", "1"));

		// Clones before zeroing the time, so the held lastPeriod is left unchanged and the stored
		// day falls at midnight. The start counts as day one: with flujoDur 5 and a start on the
		// 10th, fin is the 14th.
		Calendar inicio = (Calendar) lastPeriod.clone();
		inicio.set(Calendar.HOUR_OF_DAY, 0);
		inicio.set(Calendar.MINUTE, 0);
		inicio.set(Calendar.SECOND, 0);
		inicio.set(Calendar.MILLISECOND, 0);
		Calendar fin = (Calendar) inicio.clone();
		fin.add(Calendar.DATE, flujoDur - 1);
		db.createPeriodo(new Periodo(inicio.getTimeInMillis(), fin.getTimeInMillis(), flujoDur, db.getPromedioCiclo()));

		// Finishing removes the setup from the back stack, so Back from the cycle does not return
		// here.
		startActivity(new Intent(this, CicloActivity.class));
		finish();
	}
}
