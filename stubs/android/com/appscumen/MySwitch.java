/*
 * Stand-in for com.appscumen.MySwitch, an outside switch widget that no registry serves.
 * The framework's own Switch does the work; the app calls only what Switch already has.
 */
package com.appscumen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MySwitch extends Switch {
	public MySwitch(Context context) {
		super(context);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
