/*
 * Shows a result screen whose title, description and product image are chosen by one index into
 * two string arrays and a set of drawables named "producto_" plus that index. updateResult stores
 * the index and redraws, but updateContent only touches views once onCreateView has set root.
 * Because of this, an index given before the view exists is applied when the view is created. A
 * click on the repeat button is passed to the hosting activity through ResultadoListener.onReset,
 * and onAttach requires the host to implement that interface.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mx.com.garrinix.mundosabateens.view.FontTextView;

public class TuSabaResultFragment extends Fragment implements View.OnClickListener{
	
	private View root;
	private ResultadoListener listener;
	
	/**
	 * Shared index into tuSabaFinalTitle, tuSabaFinalDesc and the drawable name suffix; it starts
	 * at 0 and must be in range for both arrays, or updateContent throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int palabraSelected;
	
	public TuSabaResultFragment(){
		
	}
	
	public static interface ResultadoListener{
		public void onReset();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tu_saba_result, container, false);
		
		Display display =getActivity(). getWindowManager().getDefaultDisplay();
		
		/*si por los nuseros es celular muy chico se padea*/
		
		if(display.getHeight()<=480){
			// Only screens whose default display is 480 pixels tall or less get a bottom padding
			// of 40 on the container.
			LinearLayout contenedor = (LinearLayout)root.findViewById(R.id.layoutContainer);
			contenedor.setPadding(0,0,0,40);
		}
		
		// Applies any index that updateResult stored before the view existed.
		updateContent();
		root.findViewById(R.id.repetirButton).setOnClickListener(this);
		return root;
	}

	public static TuSabaResultFragment newInstance() {
		TuSabaResultFragment fragment = new TuSabaResultFragment();
		return fragment;
	}
	
	public void updateResult(int id){
		this.palabraSelected = id;
		updateContent();
	}
	
	private void updateContent(){
		// Before onCreateView runs, root is null, so this only keeps the index for later.
		if(root != null){
			String[] titulos = getResources().getStringArray(R.array.tuSabaFinalTitle);
			String[] descStrings = getResources().getStringArray(R.array.tuSabaFinalDesc);
			
			FontTextView titulo = (FontTextView)root.findViewById(R.id.titulo);
			titulo.setText(Html.fromHtml(titulos[palabraSelected]));
			
			FontTextView descripcion = (FontTextView)root.findViewById(R.id.descripcion);
			descripcion.setText(Html.fromHtml(descStrings[palabraSelected]));
			
			ImageView imagen = (ImageView)root.findViewById(R.id.productShoot);
			// The drawable is looked up by name at run time, so index 2 loads "producto_2";
			// getActivity() must be non-null, so the fragment has to be attached.
			imagen.setImageResource(getResources().getIdentifier("producto_"+palabraSelected, "drawable",getActivity().getPackageName()) );
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The host activity is the only listener; if it lacks the interface, the cast fails
			// and a ClassCastException with a clearer message is thrown.
			listener = (ResultadoListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+ " must implement ResultadoListener");
		}
	}

	@Override
	public void onClick(View v) {
		// Only repetirButton registers this fragment as its click listener, so every click here
		// means reset.
		listener.onReset();
		
	}

}
