package mx.com.garrinix.mundosabateens.util;

import android.os.Build;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Static Android version checks and helpers that size views as a percentage of the screen
 * dimensions passed in.
 */
public class Utils {
	
    public Utils() {}
    
    
    /**
     * Returns true if running on a device with Android 2.2+
     */
    public static boolean hasFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    

    /**
     * Returns true if running on a device with Android 2.3+
     */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
     * Returns true if running on a device with Android 3.0+
     */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
     * Returns true if running on a device with Android 3.1+
     */
	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/**
     * Returns true if running on a device with Android 4.1+
     */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}	

	/**
	 * Sets a width of percentage% of vx; vy is not read. Multiplying before dividing keeps integer
	 * precision: vx=720, percentage=25 gives 180, and 1080*33/100 gives 356. The first matching
	 * branch wins, and objects of any other type are left unchanged.
	 */
	public void AdjustWidthScreen(int vx, int vy, int percentage, Object theObject) {
		
		/*
		 *Get the object class and from this set the appropriate method in order to set 
		 *width adjusted to the screen resolution and set a 
		 *relative amount weight relative to current screen dimension.
		 */
		if (theObject instanceof TextView) ((TextView) theObject).setWidth(vx * percentage / 100);
		else if (theObject instanceof TextSwitcher) ((TextSwitcher) theObject).getLayoutParams().width = vx * percentage / 100;
		else  if (theObject instanceof LinearLayout) ((LinearLayout) theObject).setMinimumWidth(vx * percentage / 100);
		else if (theObject instanceof Button) ((Button) theObject).setHeight(vx * percentage / 100);
		else if (theObject instanceof ImageView) ((ImageView) theObject).getLayoutParams().width = vx * percentage / 100;
		
	}
	
	/**
	 * Sets a height of percentage% of vy, for example 1280*10/100 = 128. vx is not read, and
	 * unmatched types are left unchanged.
	 */
	public void AdjustHeightScreen(int vx, int vy, int percentage, Object theObject) {
		/*
		 *Get the object class and from this set the appropriate method in order to set 
		 *height adjusted to the screen resolution and set a 
		 *relative amount weight relative to current screen dimension.
		 */
		if (theObject instanceof TextView) ((TextView) theObject).setHeight(vy * percentage / 100);
		else if (theObject instanceof TextSwitcher) ((TextSwitcher) theObject).getLayoutParams().height = vy * percentage / 100;
		else  if (theObject instanceof LinearLayout) ((LinearLayout) theObject).setMinimumHeight(vy * percentage / 100);
		else if (theObject instanceof Button) ((Button) theObject).setHeight(vy * percentage / 100);
		else if (theObject instanceof ImageView) ((ImageView) theObject).getLayoutParams().height = vy * percentage / 100;
		
	}
	
	

}
