/*
 * Multiplies by the static DENSITY, set beforehand, and rounds half up.
 */
package mx.com.garrinix.mundosabateens.util;

public class Calculos {
    public static float DENSITY;

    public static final int toDp(int pixels) {
        return (int) (pixels * DENSITY + 0.5f);
    }
}
