/*
 * Shows the quiz's opening page, with an HTML-formatted title and subtitle and four word images. A
 * tap sends a word number to the host activity through OnPalabraLisneter.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import mx.com.garrinix.mundosabateens.view.FontTextView;

public class TuSabaHomeFragment extends Fragment implements OnClickListener {
	
	private OnPalabraLisneter listener;
	
	private ImageView divertida;
	private ImageView tierna;
	private ImageView alegre;
	private ImageView segura;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.tu_saba_home, container, false);
		
		FontTextView titulo = (FontTextView) view.findViewById(R.id.titulo_text1);
		// Html.fromHtml renders the markup in these string resources as styled text.
		titulo.setText(Html.fromHtml(getString(R.string.TuSabaIns_1)));
		
		FontTextView subtitle = (FontTextView) view.findViewById(R.id.subtitle);
		subtitle.setText(Html.fromHtml(getString(R.string.TuSabaIns_2)));
		
		divertida = (ImageView) view.findViewById(R.id.divertida_btn);
		divertida.setOnClickListener(this);
		tierna = (ImageView) view.findViewById(R.id.tierna_btn);
		tierna.setOnClickListener(this);
		alegre = (ImageView) view.findViewById(R.id.alegre_btn);
		alegre.setOnClickListener(this);
		segura = (ImageView) view.findViewById(R.id.segura_btn);
		segura.setOnClickListener(this);
	
		return view;
	}

	public static TuSabaHomeFragment newInstance() {
		return new TuSabaHomeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnPalabraLisneter) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPalabraLisneter");
		}
	}

	@Override
	public void onClick(View v) {
		
		// divertida sends 1, alegre sends 2 and segura sends 3; any other view, tierna included,
		// sends 0.
		int selected = 0;
		if(v == divertida){
			selected = 1;
		}else if(v == alegre){
			selected = 2;
		}else if(v == segura){
			selected = 3;
		}
		
		listener.onPalabraSelected(selected);
				
	}
	
	public interface OnPalabraLisneter {
		void onPalabraSelected(int idSelected);
	}
	
}
