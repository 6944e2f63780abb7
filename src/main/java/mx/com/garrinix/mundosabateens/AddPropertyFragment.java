/*
 * Builds an editing form for one kind of entry (tipo) on one calendar day (dia) and saves changes
 * immediately. A stored selection is the list of selected switch indexes joined by "-", and a
 * switch counts as selected when it is not checked. onCreateView loads that string, inflates the
 * form that matches tipo, sets each switch from the string and registers this fragment as the
 * listener. Each toggle either runs the period first-day/last-day processing (tipo 0) or rebuilds
 * the index string and passes it to updateDatabase. updateDatabase writes only real changes and
 * switches the header image between its plain and "_on" variants.
 */
package mx.com.garrinix.mundosabateens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appscumen.MySwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Dia;

public class AddPropertyFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private DatabaseHelper db;
	private ArrayList<MySwitch> switches;
	private int tipo;
	private long dia;
	private ImageView head_image;
	private View root;
	private String selString;
	private EditText notesField;

	/**
	 * The values are passed as fragment arguments so onCreateView can read them back.
	 */
	public static AddPropertyFragment newInstance(int tipo, long dia) {
		AddPropertyFragment myFragment = new AddPropertyFragment();

		Bundle args = new Bundle();
		args.putInt("tipo", tipo);
		args.putLong("dia", dia);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.add_screen, container, false);
		super.onCreate(savedInstanceState);
		tipo = getArguments().getInt("tipo", 0);
		dia = getArguments().getLong("dia", 0);
		TextView description = (TextView) root.findViewById(R.id.description);
		head_image = (ImageView) root.findViewById(R.id.title_image);
		
		String[] instructions = this.getResources().getStringArray(R.array.addinstructions);
		description.setText(instructions[tipo]);
		
		LinearLayout root_ly = (LinearLayout) root.findViewById(R.id.root_container);
		switches = new ArrayList<MySwitch>();
		db = new DatabaseHelper(getActivity());
		// Null means no stored record for this day and kind; otherwise the text holds indexes such
		// as "0-2", or the free note text for tipo 5.
		selString = db.getDiaData(dia, tipo);
		List<String> datosSplit = null;
		
		if(selString != null) {
			datosSplit = Arrays.asList(selString.split("-"));
		} else {
			selString = "";
		}
		
		if (!selString.equals("")) {			
			head_image.setImageResource(getResources().getIdentifier("calendario_add_" + tipo + "_on", "drawable", getActivity().getPackageName()));
		} else {		
			head_image.setImageResource(getResources().getIdentifier("calendario_add_" + tipo, "drawable", getActivity().getPackageName()));
		}

		// tipo 1 gives three flow switches, 2 six humor switches, 3 a single switch, 4 six symptom
		// switches, 5 a notes field, and any other value, including 0, the two period switches.
		// The order of adds fixes the index that each switch stores.
		switch (tipo) {
		case 1:
			inflater.inflate(R.layout.form_flujo, root_ly);
			
			switches.add((MySwitch) root_ly.findViewById(R.id.mucho_flujo));
			switches.add((MySwitch) root_ly.findViewById(R.id.maso_flujo));
			switches.add((MySwitch) root_ly.findViewById(R.id.poco_flujo));
			break;
		case 2:
			inflater.inflate(R.layout.form_humor, root_ly);

			addSwitches("humor_", 6);
			break;
		case 3:
			inflater.inflate(R.layout.form_sexo, root_ly);
			
			switches.add((MySwitch) root_ly.findViewById(R.id.sexo_switches));
			break;
		case 4:
			inflater.inflate(R.layout.form_sintomas, root_ly);

			addSwitches("sint_", 6);
			break;
		case 5:
			description.setVisibility(View.GONE);
			inflater.inflate(R.layout.form_notes, root_ly);
			
			notesField = (EditText) root_ly.findViewById(R.id.noteField);
			notesField.setText(selString);
			
			// Every edit passes the whole text to updateDatabase, so clearing the field deletes
			// the record.
			notesField.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				   updateDatabase(notesField.getText().toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			break;
		default:
			inflater.inflate(R.layout.form_periodo, root_ly);
			
			switches.add((MySwitch) root_ly.findViewById(R.id.primer_dia));
			switches.add((MySwitch) root_ly.findViewById(R.id.ultimo_dia));
			break;
		}

		// Checked means not selected: a switch starts checked unless its index is stored. For
		// example, a stored "1" for tipo 1 leaves maso_flujo unchecked and the other two checked.
		// For tipo 0 all switches start checked.
		int index = 0;
		for (MySwitch swi : switches) {
			if (tipo == 0 || datosSplit == null || !datosSplit.contains("" + index)) {
				swi.setChecked(true);
			}

			swi.setOnCheckedChangeListener(this);

			index++;
		}

		return root;
	}

	/**
	 * Looks up R.id fields named label1 to labeltotal by reflection; a missing name is printed and
	 * skipped, which shifts every later switch down one index.
	 */
	private void addSwitches(String label, int total) {
		LinearLayout root_ly = (LinearLayout) root.findViewById(R.id.root_container);

		for (int i = 1; i <= total; i++) {
			try {
				int id1 = R.id.class.getField(label + i).getInt(null);
				switches.add((MySwitch) root_ly.findViewById(id1));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any period toggle disables every switch before the day is processed, so one view allows
		// one first-day or last-day action.
		if (tipo == 0) {
			for (MySwitch swi : switches) {
				swi.setEnabled(false);
			}

			updatePeriodo(buttonView);
		} else {
			int index = 0;
			String selected = "";

			for (MySwitch swi : switches) {
				// For every kind but 4, unchecking one switch re-checks all the others, so at most
				// one option stays selected; symptoms (4) allow several.
				if(tipo != 4) {
					if (!isChecked && swi != buttonView) {					
						swi.setChecked(true);
					}
				}

				// Collects unchecked indexes. For example, tipo 4 with switches 1 and 3 unchecked
				// builds "1-3-", which the trim below turns into "1-3".
				if (!swi.isChecked()) {
					selected += index + "-";
				}

				index++;
			}

			if (!selected.equals("")) {
				selected = selected.substring(0, selected.length() - 1);
			}

			updateDatabase(selected);
		}
	}

	/**
	 * The first switch in the list means the first day of the period; any other switch means the
	 * last day.
	 */
	private void updatePeriodo(CompoundButton buttonView) {
		head_image.setImageResource(getResources().getIdentifier("calendario_add_" + tipo + "_on", "drawable", getActivity().getPackageName()));

		if (buttonView == switches.get(0)) {
			db.processFirstDay(dia);
		} else {
			db.processLastDay(dia);
		}
	}
	
	private void updateDatabase(String selected) {
		// Unchanged selections are skipped. An empty string deletes the record and restores the
		// plain header; otherwise the Dia is saved and the "_on" header is shown.
		if (!selected.equals(selString)) {
			selString = selected;

			if (!selected.equals("")) {			
				head_image.setImageResource(getResources().getIdentifier("calendario_add_" + tipo + "_on", "drawable", getActivity().getPackageName()));
				Dia saveDia = new Dia(dia, tipo, selected);
				db.saveDia(saveDia);
			} else {	
				head_image.setImageResource(getResources().getIdentifier("calendario_add_" + tipo, "drawable", getActivity().getPackageName()));
				db.deleteDia(dia, tipo);
			}
		}
	}

}
