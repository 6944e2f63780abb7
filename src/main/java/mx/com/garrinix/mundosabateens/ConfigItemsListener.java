package mx.com.garrinix.mundosabateens;

import java.util.Calendar;

/**
 * What the initial setup forms report to their activity. onSave comes from a forward swipe on the
 * last page.
 */
public interface ConfigItemsListener {
	void onBirthdayChange(Calendar birthday);

	void onLastPeriodChange(Calendar lastPeriod);

	void onFlujoChange(int flujoDur);

	void onRegularChange(boolean regular);

	void onSave();
}
