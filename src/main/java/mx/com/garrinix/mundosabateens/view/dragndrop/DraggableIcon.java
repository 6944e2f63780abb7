package mx.com.garrinix.mundosabateens.view.dragndrop;

import android.content.Context;
import android.widget.ImageView;

/**
 * An icon that can be dragged onto a DropableHex.
 */
public class DraggableIcon extends ImageView implements DragSource {
	public DraggableIcon(Context context) {
		super(context);
	}
}
