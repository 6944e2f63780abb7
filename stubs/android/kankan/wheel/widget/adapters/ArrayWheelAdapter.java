/*
 * Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter of the outside wheel widget
 * library, which no registry serves: the items that a WheelView shows, one text each.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
