/*
 * Both touch hooks return false, so the pager never intercepts or consumes touches, and its
 * children still receive them.
 */
package mx.com.garrinix.mundosabateens.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: pages change only through setCurrentItem.
 */
public class ViewPagerNoSwipe extends ViewPager {
	public ViewPagerNoSwipe(Context context) {
		super(context);
	}

	public ViewPagerNoSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
