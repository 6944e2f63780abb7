/*
 * Shows a first quiz page whose single next button calls onContinuar on the host activity.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import mx.com.garrinix.mundosabateens.view.FontTextView;

public class TuSabaInitFragment extends Fragment implements OnClickListener{

	private StepEventsListenerFirst listener;
	private View root = null;
	private FontTextView btnNext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.tu_saba_first, container, false);	
		
		btnNext = (FontTextView) root.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {			
			listener = (StepEventsListenerFirst) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement StepEventsListener");
		}
	}

	public interface StepEventsListenerFirst {
		void onContinuar();		
	}

	@Override
	public void onClick(View v) {		
		listener.onContinuar();					
	}
	
}
