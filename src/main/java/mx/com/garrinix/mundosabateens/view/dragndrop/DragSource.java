package mx.com.garrinix.mundosabateens.view.dragndrop;

/**
 * A view that can be dragged with DragController.startDrag.
 */
public interface DragSource {
}
