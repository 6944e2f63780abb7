/*
 * Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the outside wheel widget
 * library, which no registry serves: the whole numbers from min to max, both included.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, range(minValue, maxValue));
	}

	private static Integer[] range(int minValue, int maxValue) {
		Integer[] values = new Integer[maxValue - minValue + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = minValue + i;
		}
		return values;
	}
}
