/*
 * Builds one step of a drag-and-drop game. The "position" argument picks the step text and one of
 * six icon sets, and four DraggableIcon views are added to a row from drawables named by set and
 * number. Touching an icon starts a drag through a DragController whose only drop target is the
 * hexagon. When a drag ends, the icon whose tag matches the hexagon's dropped option is hidden and
 * the others are shown. The host activity must implement StepEventsListener, which gets the
 * continue button's clicks. showContinuar and updateOptions use views set in onCreateView, so they
 * are only usable after it has run.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mx.com.garrinix.mundosabateens.util.Calculos;
import mx.com.garrinix.mundosabateens.view.dragndrop.DragController;
import mx.com.garrinix.mundosabateens.view.dragndrop.DragLayer;
import mx.com.garrinix.mundosabateens.view.dragndrop.DragSource;
import mx.com.garrinix.mundosabateens.view.dragndrop.DraggableIcon;
import mx.com.garrinix.mundosabateens.view.dragndrop.DropableHex;

public class TuSabaStepFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,DragController.DragListener{
	
	private StepEventsListener listener;
	/**
	 * Read from the arguments in onCreateView; it indexes tuSabaSteps and subfijosImg, and the
	 * latter has six entries, so valid steps are 0 to 5.
	 */
	private int position;
	private View root = null;
	private View boton = null;
	/**
	 * Hexagon background resource; updateImage may change it before the view exists, and
	 * onCreateView then applies the stored value.
	 */
	private int imagen = R.drawable.tu_saba_hex_0;
	private DropableHex hexagon;
	private LinearLayout imageContainer;
	private DragController mDragController;   // Object that sends out drag-drop events while a view is being moved.
	private DragLayer mDragLayer;
	
	
	/**
	 * Suffixes that form icon drawable names; position 1 gives "tu_saba_icon_zapato_1" through
	 * "tu_saba_icon_zapato_4".
	 */
	private final String[] subfijosImg = {"gadget","zapato","hobby","ropa","mascota","postre"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tu_saba_step, container,false);
		// Set only by newInstance; a fragment created another way has no arguments here.
		position = getArguments().getInt("position");
		
		TextView mensaje = (TextView)root.findViewById(R.id.titulo);
		
		String[] textos = getResources().getStringArray(R.array.tuSabaSteps);
		mensaje.setText(Html.fromHtml(textos[position]));
		
		hexagon = (DropableHex)root.findViewById(R.id.hexagono);
		hexagon.setFondo(imagen,this);
		
		// The hexagon is registered as the drop target and this fragment as the drag listener, so
		// onDragEnd runs after each drag; the DragLayer gets the same controller.
		mDragController = new DragController(getActivity());
        mDragController.addDropTarget(hexagon);
        mDragController.setDragListener(this);
        
        mDragLayer = (DragLayer)root.findViewById(R.id.drag_layer);
        mDragLayer.setDragController(mDragController);
        
        imageContainer = (LinearLayout)root.findViewById(R.id.imageContainer);
        
        // Icons are numbered from 1 to this count in the drawable names.
        int totalIcons = 4;
        
        LinearLayout.LayoutParams icono_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The last icon gets no margin, so the right margin only separates icons; the first three
        // share one params object.
        LinearLayout.LayoutParams last_icono_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        icono_params.setMargins(0, 0, Calculos.toDp(30), 0);
		

		/*para cada paso metemos las imagenes que corresponden a su posicion*/
		
		for (int i = 1; i <= totalIcons; i++) {
			
			String nombre = "tu_saba_icon_"+subfijosImg[position]+"_"+i;
			DraggableIcon icono = new DraggableIcon(getActivity());
			icono.setImageResource(getResources().getIdentifier(nombre, "drawable",getActivity().getPackageName()));
			icono.setOnTouchListener(this);
			// The tag is the drawable name; it is the drag info passed in onTouch and is compared
			// with the hexagon's dropped option name in onDragEnd and updateOptions.
			icono.setTag(nombre);
			imageContainer.addView(icono);
			
			if(i<totalIcons){
				icono.setLayoutParams(icono_params);
			}else{
				icono.setLayoutParams(last_icono_params);
			}
		}
		
		boton = root.findViewById(R.id.continuarButton);
		boton.setOnClickListener(this);
		return root;
	}
	
	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		///wey cuando se empieza a arrastrar una cosa
		
	}

	@Override
	public void onDragEnd() {
		//termina de arrastrar una cosa 
		int childcount = imageContainer.getChildCount();
		// Every icon is checked, so a new drop shows the icon dropped before and hides the new
		// one; INVISIBLE keeps its space in the row.
		for(int i=0; i < childcount; i++){
			DraggableIcon dropped = (DraggableIcon)imageContainer.getChildAt(i);
			if(dropped.getTag() == hexagon.getDroppedOptionName()){
				//hay que ocultar la imagen
				dropped.setVisibility(View.INVISIBLE);
			}else{
				dropped.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	public void updateImage(int index){
		// Index 3 resolves "tu_saba_hex_3"; the value is stored even without a view, but
		// getActivity() must be non-null.
		imagen = getResources().getIdentifier("tu_saba_hex_"+index, "drawable",getActivity().getPackageName());
		if(root != null){
			hexagon = (DropableHex)root.findViewById(R.id.hexagono);
			hexagon.setFondo(imagen,this);
		}
	}

	
	/**
	 * The position travels in the arguments Bundle, which onCreateView reads.
	 */
	public static TuSabaStepFragment newInstance(int position){
		TuSabaStepFragment f = new TuSabaStepFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The host activity receives onContinuar; if it does not implement the interface,
			// attaching fails with a descriptive ClassCastException.
			listener = (StepEventsListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+ " must implement StepEventsListener");
		}
	}

	@Override
	public void onClick(View v) {
		listener.onContinuar();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handledHere = false;
        final int action = ev.getAction();
        // Start dragging the icon as soon as it is touched
        if (action == MotionEvent.ACTION_DOWN) {
            // The drag starts on first touch, with the tag as drag info and a move action;
            // returning true for ACTION_DOWN keeps later events of the gesture coming to this
            // view.
            mDragController.startDrag (v, (DragSource)v, v.getTag(),DragController.DRAG_ACTION_MOVE);
            handledHere = true;
        } else if (action == MotionEvent.ACTION_UP) {
            // Other actions return false; ACTION_UP only triggers the view's click handling.
            v.performClick ();
        }
        return handledHere;
	}


	public interface StepEventsListener{
		public void onContinuar();
	}


	public void showContinuar(){
		// The button's starting visibility comes from the layout; only this method changes it.
		boton.setVisibility(View.VISIBLE);
	}
	
	public void updateOptions(){
		// Unlike onDragEnd, only the matching icon changes: it gets the tu_saba_icon_gadget_2
		// drawable and is hidden, and the other icons keep their state.
		int childcount = imageContainer.getChildCount();
		for(int i=0; i < childcount; i++){
			DraggableIcon dropped = (DraggableIcon)imageContainer.getChildAt(i);
			if(dropped.getTag() == hexagon.getDroppedOptionName()){
				dropped.setImageResource(getResources().getIdentifier("tu_saba_icon_gadget_2", "drawable", getActivity().getPackageName()));
				dropped.setVisibility(View.INVISIBLE);
			}
		}
	}
}
