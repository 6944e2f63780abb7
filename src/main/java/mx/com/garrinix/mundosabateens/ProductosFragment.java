package mx.com.garrinix.mundosabateens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mx.com.garrinix.mundosabateens.view.FontTextView;

/**
 * Shows one product page: its title and HTML description come from two string arrays indexed by
 * the "producto" argument, and its picture comes from a drawable named by number. The repeat
 * button of the shared layout is hidden. Instances are meant to be made through newInstance, which
 * stores the index in the arguments bundle.
 */
public class ProductosFragment extends Fragment {
	
	private View root;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tu_saba_result, container, false);
		
		// Must be a valid index into both productosTitle and productosDesc.
		int producto = getArguments().getInt("producto");
		
		String[] titulos = getResources().getStringArray(R.array.productosTitle);
		String[] descStrings = getResources().getStringArray(R.array.productosDesc);
		
		FontTextView titulo = (FontTextView) root.findViewById(R.id.titulo);
		titulo.setText(Html.fromHtml(titulos[producto]));
		
		FontTextView descripcion = (FontTextView) root.findViewById(R.id.descripcion);
		descripcion.setText(Html.fromHtml(descStrings[producto]));
		
		ImageView imagen = (ImageView) root.findViewById(R.id.productShoot);
		// Positions 2 and 3 swap pictures, so page 2 shows producto_3 and page 3 shows producto_2;
		// pages 0 and 1 keep their own numbers.
		if(producto==2) {
			producto=3;
		}else if(producto==3) {
			producto=2;
		}
		imagen.setImageResource(getResources().getIdentifier("producto_"+producto, "drawable", getActivity().getPackageName()));
		
		root.findViewById(R.id.repetirButton).setVisibility(View.GONE);
		
		return root;
	}
	
	/**
	 * Passing the index through the arguments bundle lets it be read back in onCreateView.
	 */
	public static ProductosFragment newInstance(int producto){
		ProductosFragment f = new ProductosFragment();
		
		Bundle b = new Bundle();
		b.putInt("producto", producto);
		
		f.setArguments(b);
		
		return f;
	}
	
}
