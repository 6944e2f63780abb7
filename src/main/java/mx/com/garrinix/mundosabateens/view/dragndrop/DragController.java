package mx.com.garrinix.mundosabateens.view.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Drags a copy of a view with the finger over its DragLayer. On release over a drop target the
 * drop goes to that target; either way the listener then hears that the drag ended.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;

	public interface DragListener {
		void onDragStart(DragSource source, Object info, int dragAction);

		void onDragEnd();
	}

	private Context context;
	private DragLayer dragLayer;
	private DragListener listener;
	private ArrayList<DropableHex> dropTargets = new ArrayList<DropableHex>();
	private ImageView dragView;
	private View origin;
	private Object dragInfo;
	private float lastX, lastY, offsetX, offsetY;

	public DragController(Context context) {
		this.context = context;
	}

	void setDragLayer(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	public void setDragListener(DragListener listener) {
		this.listener = listener;
	}

	public void addDropTarget(DropableHex target) {
		dropTargets.add(target);
	}

	/**
	 * Starts a drag of v from the point last touched on the layer. Only ImageViews are dragged.
	 */
	public void startDrag(View v, DragSource source, Object info, int dragAction) {
		Rect bounds = boundsOnLayer(v);
		origin = v;
		dragInfo = info;
		offsetX = lastX - bounds.left;
		offsetY = lastY - bounds.top;

		dragView = new ImageView(context);
		dragView.setImageDrawable(((ImageView) v).getDrawable());
		dragLayer.addView(dragView, new FrameLayout.LayoutParams(bounds.width(), bounds.height()));
		moveTo(lastX, lastY);
		v.setVisibility(View.INVISIBLE);

		if (listener != null) {
			listener.onDragStart(source, info, dragAction);
		}
	}

	/** Remembers where the finger is and takes the touches while a drag runs. */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		return dragView != null;
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return false;
		}
		lastX = ev.getX();
		lastY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveTo(lastX, lastY);
			break;
		case MotionEvent.ACTION_UP:
			for (DropableHex target : dropTargets) {
				if (boundsOnLayer(target).contains((int) lastX, (int) lastY)) {
					target.onDrop(dragView.getDrawable(), dragInfo);
					break;
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void moveTo(float x, float y) {
		dragView.setTranslationX(x - offsetX);
		dragView.setTranslationY(y - offsetY);
	}

	private void endDrag() {
		dragLayer.removeView(dragView);
		dragView = null;
		origin.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onDragEnd();
		}
	}

	private Rect boundsOnLayer(View v) {
		Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
		dragLayer.offsetDescendantRectToMyCoords(v, rect);
		return rect;
	}
}
