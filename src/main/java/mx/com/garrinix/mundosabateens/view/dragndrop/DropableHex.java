package mx.com.garrinix.mundosabateens.view.dragndrop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import mx.com.garrinix.mundosabateens.TuSabaStepFragment;

/**
 * The hexagon that takes a dragged icon: its background is the chosen word's hexagon and the
 * dropped icon shows on it.
 */
public class DropableHex extends ImageView {
	private TuSabaStepFragment step;
	private Object droppedOption;

	public DropableHex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFondo(int resource, TuSabaStepFragment step) {
		this.step = step;
		setBackgroundResource(resource);
	}

	/**
	 * Keeps the drag info, the dragged icon's tag, as it is, so it stays the same object.
	 */
	void onDrop(Drawable icon, Object info) {
		droppedOption = info;
		setImageDrawable(icon);
		step.showContinuar();
	}

	public Object getDroppedOptionName() {
		return droppedOption;
	}
}
