package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import mx.com.garrinix.mundosabateens.view.FontTextView;

/**
 * Fragmento con el formulario de Fecha de su último periodo
 */
public class SetLastPeriodFragment extends Fragment implements
		OnWheelChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

	// Especifica el valor máximo
	private final static int maxYears = 1;

	// Aux variable que conserva la fecha seleccionada en el Calendario de éste
	// Fragmento entre recreaciones de la vista
	private long fecha = 0;

	/** Calendario del registro del fragmento */
	private Calendar selectedCal;

	/** Objeto Padre */
	private ConfigItemsListener listener;

	/** Vista del fragmento */
	private View view;

	/** WheelViews de los días de los móntos y Año */
	private WheelView day;
	private WheelView month;
	private WheelView year;

	/** Imagenes para los arrow en los WheelViews de los días, móntos y Año */
	private ImageView arrow_top1;
	private ImageView arrow_bottom1;
	private ImageView arrow_top3;
	private ImageView arrow_bottom3;

	/** Variables para el control de cambios en las locaciones del WheelView */
	private int curDay;
	private int curMonth;
	private int curYear;

	/** Meses actuales según el calendario */
	private String[] months;

	/** Compatibilidad con pantallas HD */
	private int density;

	/** Guarda la altura especifica para el padding del WheelView */
	private int auxPadding;

	/**
	 * Crea una nueva instancia del fragmento con el Calendario que se le desea
	 * inicializar
	 * 
	 * @param selected
	 *            Calendario en que se inicializa el registro
	 * @return Devuelve el nuevo objeto SetLastPeriodFragment creado
	 */
	public static SetLastPeriodFragment newInstance(Calendar selected) {
		SetLastPeriodFragment f = new SetLastPeriodFragment();
		Bundle b = new Bundle();
		b.putLong("selectedCal", selected.getTimeInMillis());
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.form_lastperiod, container, false);

		// Asignación del titulo de la sección del Fragmento
		FontTextView titulo = ((FontTextView) view.findViewById(R.id.txtTitBdFrg));
		titulo.setText(getActivity().getResources().getString(
				R.string.txt_confprofile_2));

		// Inicialización del Calendario
		selectedCal = Calendar.getInstance();
		// Today's year, month and day are read before selectedCal is overwritten with fecha. They
		// bound what can be picked.
		curYear = selectedCal.get(Calendar.YEAR);
		curMonth = selectedCal.get(Calendar.MONTH);
		curDay = selectedCal.get(Calendar.DAY_OF_MONTH);

		// Holds January through the current month only, for example 4 entries when the current
		// month index is 3. This keeps future months out when the current year is selected.
		months = new String[curMonth + 1];
		for (int i = 0; i <= curMonth; i++)
			months[i] = InitialConfigActivity.months[i];

		if (fecha == 0) {
			fecha = getArguments().getLong("selectedCal");
		}
		selectedCal.setTimeInMillis(fecha);

		// Inicialización de las variables de los Mese y los Años
		month = (WheelView) view.findViewById(R.id.month);
		year = (WheelView) view.findViewById(R.id.year);
		day = (WheelView) view.findViewById(R.id.day);

		// Componentes del WheelView
		arrow_top1 = (ImageView) view.findViewById(R.id.arrow_top1);
		arrow_bottom1 = (ImageView) view.findViewById(R.id.arrow_bottom1);
		arrow_top3 = (ImageView) view.findViewById(R.id.arrow_top3);
		arrow_bottom3 = (ImageView) view.findViewById(R.id.arrow_bottom3);

		// Compatibilidad de IU con distintas pantallas HD
		density = (int) getActivity().getResources().getDisplayMetrics().density;
		if (density > 2)
			density = 2;
		auxPadding = density * 10;

		// Se obtiene el ViewTreeObserver para que se pueda dibujar las flechas
		// del WheelView
		ViewTreeObserver observer = month.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(this);

		// Inicialización administrativa (localización, adaptadores, etc.) de
		// cada Wheel
		year.setWheelForeground(R.drawable.wheel_val_left);
		year.setViewAdapter(new NumericWheelAdapter(getActivity(), curYear
				- maxYears, curYear));
		// The year wheel shows curYear - 1 to curYear. The index is 1 for the current year and 0
		// for the previous one.
		year.setCurrentItem(maxYears - (curYear - selectedCal.get(Calendar.YEAR)));
		year.setAlignment(3);
		// Left padding grows with density: density 2 gives auxPadding 20, so 40 px.
		year.setPaddingWheel(auxPadding * density, auxPadding, 0, auxPadding);
		initWheel(year);

		// Must run after the year is positioned. It also builds the day adapter through
		// updateDays. Listeners are added by initWheel only after the initial setCurrentItem
		// calls, so setup does not fire onChanged.
		updateMonths();
		initWheel(month);

		day.setWheelForeground(R.drawable.bg_value_selected);
		day.setCurrentItem(selectedCal.get(Calendar.DAY_OF_MONTH) - 1);
		initWheel(day);

		return view;
	}

	/**
	 * Inicializa un WheelView agregando su escuchador
	 * 
	 * @param wheel
	 *            WheelView a iniciar
	 */
	private void initWheel(WheelView wheel) {
		wheel.setDrawShadows(false);
		wheel.setWheelBackground(0);
		wheel.setDateWheel(true);
		wheel.setVisibleItems(6);
		wheel.addChangingListener(this);
	}

	/**
	 * Asigna el nuevo Calendario para el registro
	 * 
	 * @param selected
	 *            Nuevo Calendario
	 */
	public void setData(Calendar selected) {
		selectedCal = selected;
	}

	/**
	 * Actualiza el valor de los días en el WheelView
	 */
	public void updateDays() {
		Calendar calendar = (Calendar) selectedCal.clone();
		// The day is set to 1 before the month changes, so a lenient roll-over cannot skew
		// getActualMaximum. For example, Jan 31 set to February would otherwise land in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Asigna el número máximo de días según el mes y el año
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// In the current year and month, days stop at today, so no future day is offered.
		if (selectedCal.get(Calendar.YEAR) == curYear
				&& selectedCal.get(Calendar.MONTH) == curMonth)
			maxDays = curDay;

		// Averigue que día anterior estuvo posicionado y hay que buscar si esta
		// dentro del nuevo mes para dejarlo en el mismo valor, si no asignar el
		// máximo de días
		int selectedDay = Math.min(maxDays, selectedCal
				.get(Calendar.DAY_OF_MONTH)) - 1;

		// Asignación del nuevo adaptador Numérico y cambio del valor a
		// seleccionado
		day.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, maxDays));
		day.setCurrentItem(selectedDay, true);
		day.setPaddingWheel(0, auxPadding, 0, auxPadding);
	}

	/**
	 * Actualiza el valor de los meses en el WheelView
	 */
	public void updateMonths() {
		int selectedMonth = selectedCal.get(Calendar.MONTH);
		String[] shownMonths;

		if (selectedCal.get(Calendar.YEAR) == curYear) {
			shownMonths = months;
			month.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
					months));
		} else {
			shownMonths = InitialConfigActivity.months;
			month.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
					InitialConfigActivity.months));
		}

		// Clamps the month to the list shown. Switching to the current year while on month 8 with
		// current month 3 selects 3.
		int minMonths = Math.min(shownMonths.length - 1, selectedMonth);
		month.setAlignment(5);
		month.setPaddingWheel(0, auxPadding, auxPadding * density, auxPadding);
		month.setCurrentItem(minMonths);
		updateDays();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == year) {
			// Maps the index back to a year: 0 is curYear - 1 and 1 is curYear. The day is cut to
			// the month's last day, so 29 February stays in February.
			int day = selectedCal.get(Calendar.DAY_OF_MONTH);
			selectedCal.set(Calendar.DAY_OF_MONTH, 1);
			selectedCal.set(Calendar.YEAR, curYear - maxYears + newValue);
			selectedCal.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
			updateMonths();
		} else if (wheel == day) {
			// Wheel indices are zero-based, while the day adapter starts at 1.
			selectedCal.set(Calendar.DAY_OF_MONTH, newValue + 1);
		} else {
			// Any wheel other than year or day is treated as the month. The day is cut to the
			// new month's last day, so the date stays in the month chosen.
			int day = selectedCal.get(Calendar.DAY_OF_MONTH);
			selectedCal.set(Calendar.DAY_OF_MONTH, 1);
			selectedCal.set(Calendar.MONTH, month.getCurrentItem());
			selectedCal.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
			updateDays();
		}

		// Saved after every change so a recreated view restores this date.
		fecha = selectedCal.getTimeInMillis();
		listener.onLastPeriodChange(selectedCal);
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
	public void onGlobalLayout() {
		// Removed first so the arrows are placed only once, after sizes are known.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// Inicialización de las flechas del WheelView para que aparezcan en el
		// medio de los numeros
		int margin = month.getSideForegroundHeight()
				+ arrow_top1.getHeight();

		// Title width + 10 + arrow width, for example 100 + 10 + 20 = 130. It pads set 1 on the
		// right and set 3 on the left.
		int horizontalMargin = view.findViewById(R.id.tituloMes).getWidth()
				+ 10 + arrow_top1.getWidth();

		arrow_top1.setPadding(0, 0, horizontalMargin, margin);
		arrow_bottom1.setPadding(0, arrow_top1.getHeight() + margin,
				horizontalMargin, 0);

		arrow_top3.setPadding(horizontalMargin, 0, 0, margin);
		arrow_bottom3.setPadding(horizontalMargin, arrow_top1.getHeight()
				+ margin, 0, 0);
	}
}
