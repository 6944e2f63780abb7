/*
 * Reads the "pass_active" config flag once, at construction, and returns that cached value
 * afterwards.
 */
package mx.com.garrinix.mundosabateens;

import android.content.Context;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;

public class PasswordHelper {

	protected boolean passActived = false;
	
	public PasswordHelper(Context cxt) {
		passActived = new DatabaseHelper(cxt).getConfigBool("pass_active");
	}
	
	public boolean isPasswordActived() {
		return passActived;
	}
	
}
