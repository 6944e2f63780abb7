/*
 * Stand-in for kankan.wheel.widget.WheelView of the outside wheel widget library, which no
 * registry serves. The framework's NumberPicker does the work: it shows the adapter's items and
 * the item index is the picker's value. Changing listeners hear of each change of the item, by
 * the user, by setCurrentItem or by a new adapter.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends NumberPicker {
	/** The framework picker always shows three items. */
	private static final int SHOWN_ITEMS = 3;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	/** An item that the new adapter drops moves to its nearest, and the changing listeners hear it. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		int old = getValue();
		String[] texts = new String[adapter.getItemsCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = adapter.getItemText(i).toString();
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		if (getValue() != old) {
			notifyChangingListeners(old, getValue());
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		int old = getValue();
		setValue(index);
		if (getValue() != old) {
			notifyChangingListeners(old, getValue());
		}
	}

	/** The picker scrolls by itself, so a change with animation is the same change. */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public int getItemHeight() {
		return getHeight() / SHOWN_ITEMS;
	}

	public int getSideForegroundHeight() {
		return (getHeight() - getItemHeight()) / 2;
	}

	public void setWheelForeground(int resource) {
		setForeground(getContext().getDrawable(resource));
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setDrawShadows(boolean drawShadows) {
		setVerticalFadingEdgeEnabled(drawShadows);
	}

	/** The space goes around the wheel: inner padding of the picker would cut its chosen text. */
	public void setPaddingWheel(int left, int top, int right, int bottom) {
		((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
		requestLayout();
	}

	/** Horizontal gravity of the shown text, such as Gravity.LEFT (3) or Gravity.RIGHT (5). */
	public void setAlignment(int alignment) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof EditText) {
				((EditText) child).setGravity(alignment | Gravity.CENTER_VERTICAL);
			}
		}
	}

	/** The framework picker always shows three items, whatever the count asked for. */
	public void setVisibleItems(int count) {
	}

	/** Date wheels look like any other here. */
	public void setDateWheel(boolean dateWheel) {
	}
}
