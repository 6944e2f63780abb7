package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appscumen.MySwitch;

/**
 * Fragmento que aloja el formulario para datos de su ultimo periodo
 */
public class SetValuesLastPeriodFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

	/** Objeto Padre */
	private ConfigItemsListener listener;

	/** Valores del fragmento, la duración del flujo y la regularidad del periodo */
	private int flujoDur;
	private boolean regular;

	/** Dato del fragmento */
	private TextView duration;

	/**
	 * Crea una nueva instancia del fragmento con la duración del flujo y la
	 * regularidad de un periodo
	 * 
	 * @param duration
	 *            Duración del flujo
	 * @param isRegular
	 *            Indicador si es regular
	 * @return Devuelve el nuevo objeto SetValuesLastPeriodFragment creado
	 */
	public static SetValuesLastPeriodFragment newInstance(int duration,
			boolean isRegular) {
		SetValuesLastPeriodFragment f = new SetValuesLastPeriodFragment();
		Bundle b = new Bundle();
		b.putInt("duration", duration);
		b.putBoolean("isRegular", isRegular);
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_periodvalues, container,
				false);

		flujoDur = getArguments().getInt("duration");
		regular = getArguments().getBoolean("isRegular");

		duration = ((TextView) view.findViewById(R.id.rstRegularDays));
		duration.setText("" + flujoDur);
		// 46 dp, given in pixels: density 2 gives 92 px.
		duration.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * getResources().getDisplayMetrics().density);

		SeekBar barDuration = ((SeekBar) view.findViewById(R.id.barRegularDays));
		// Progress is zero-based and duration is one-based: 5 days is progress 4, and
		// onProgressChanged adds 1 back. Set before the listener so the initial value does not
		// call onFlujoChange.
		barDuration.setProgress(flujoDur - 1);
		barDuration.setOnSeekBarChangeListener(this);

		// El switch encendido indica un periodo irregular
		MySwitch regularSw = (MySwitch) view.findViewById(R.id.btnRegular);
		// Checked means irregular, hence the negation. It is set before the listener is attached
		// so no callback fires.
		regularSw.setChecked(!regular);
		regularSw.setOnCheckedChangeListener(this);

		ImageButton questionBtn = (ImageButton) view
				.findViewById(R.id.question);

		questionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RegularHelpActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		flujoDur = progress + 1;
		duration.setText("" + flujoDur);
		// Reported on every step, including while dragging.
		listener.onFlujoChange(flujoDur);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (ConfigItemsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ConfigItemsListener");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Inverted again: switch on means not regular.
		regular = !isChecked;
		listener.onRegularChange(regular);
	}
}
