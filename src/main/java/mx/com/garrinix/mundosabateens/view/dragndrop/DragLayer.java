package mx.com.garrinix.mundosabateens.view.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layout that holds a drag: while one runs it takes the touches and hands them to its
 * DragController, which moves the dragged copy over it.
 */
public class DragLayer extends FrameLayout {
	private DragController controller;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		this.controller = controller;
		controller.setDragLayer(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return controller != null && controller.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return controller != null && controller.onTouchEvent(ev);
	}
}
