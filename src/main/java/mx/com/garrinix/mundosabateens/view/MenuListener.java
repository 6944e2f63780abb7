/*
 * Callback telling a listener whether the main menu was opened or closed.
 */
package mx.com.garrinix.mundosabateens.view;

public interface MenuListener {
	public void onMenuListener(boolean open);
}
