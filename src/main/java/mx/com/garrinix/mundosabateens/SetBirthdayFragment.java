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

/**
 * Fragmento que aloja el formulario de la fecha de nacimiento
 */
public class SetBirthdayFragment extends Fragment implements
		OnWheelChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

	// Especifica el valor máximo
	private final static int maxYears = 34;

	// Aux variable que conserva la fecha seleccionada en el Calendario de éste
	// Fragmento entre recreaciones de la vista
	private long fecha = 0;

	/** Calendario del registro del fragmento */
	private Calendar selectedCal;

	/** Objeto Padre */
	private ConfigItemsListener listener;

	/** Vista del fragmento */
	private View view;

	/** WheelView de los meses */
	private WheelView month;

	/** Año actual */
	private int curYear;

	/** Imagenes para el arrow. */
	private ImageView arrow_top1;
	private ImageView arrow_bottom1;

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
	 * @return Devuelve el nuevo objeto SetBirthdayFragment creado
	 */
	public static SetBirthdayFragment newInstance(Calendar selected) {
		SetBirthdayFragment f = new SetBirthdayFragment();
		Bundle b = new Bundle();
		b.putLong("selectedCal", selected.getTimeInMillis());
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.form_birthday, container, false);

		// Inicialización del Calendario
		if (fecha == 0) {
			// Arguments are read only on the first view creation. After that, fecha holds the last
			// date set in onChanged, so a recreated view keeps the user's choice.
			fecha = getArguments().getLong("selectedCal");
		}
		selectedCal = Calendar.getInstance();
		selectedCal.setTimeInMillis(fecha);

		// Inicialización del Año actual
		curYear = Calendar.getInstance().get(Calendar.YEAR);

		// WheelView de los Meses
		month = (WheelView) view.findViewById(R.id.month);
		arrow_top1 = (ImageView) view.findViewById(R.id.arrow_top1);
		arrow_bottom1 = (ImageView) view.findViewById(R.id.arrow_bottom1);

		// Compatibilidad de IU con distintas pantallas HD
		density = (int) getActivity().getResources().getDisplayMetrics().density;
		// Density is truncated to an int and capped at 2, giving padding of 0 (density 0.75), 10
		// (1.5) or 20 (3.0).
		if (density > 2)
			density = 2;
		auxPadding = density * 10;

		// Se obtiene el ViewTreeObserver para que se pueda dibujar las flechas
		// del WheelView
		ViewTreeObserver observer = month.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(this);

		// Inicialización administrativa (localización, adaptadores, etc.) de
		// cada Wheel
		month.setWheelForeground(R.drawable.wheel_middle);
		month.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				InitialConfigActivity.months));
		// The wheel shows the month selectedCal holds, so a recreated view keeps the user's choice.
		// Only onChanged writes the month back.
		month.setCurrentItem(selectedCal.get(Calendar.MONTH));
		month.setPaddingWheel(0, auxPadding, 0, auxPadding);
		initWheel(month);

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
		// Replaces only the calendar reference. fecha and the wheel are not touched, and the next
		// onCreateView builds a new calendar from fecha.
		selectedCal = selected;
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
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the month changes; year stays as given and the day too, cut to the month's last
		// day, so day 31 set to month index 1 stays in February.
		int day = selectedCal.get(Calendar.DAY_OF_MONTH);
		selectedCal.set(Calendar.DAY_OF_MONTH, 1);
		selectedCal.set(Calendar.MONTH, month.getCurrentItem());
		selectedCal.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH)));

		fecha = selectedCal.getTimeInMillis();
		// The listener receives this same Calendar instance, not a copy.
		listener.onBirthdayChange(selectedCal);
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so the arrows are placed only once, after the first layout, when item and
		// arrow heights are known.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// Inicialización de las flechas del WheelView para que aparezcan en el
		// medio de los meses
		int margin = month.getItemHeight()
				+ arrow_top1.getHeight();

		// Horizontal offset scales with item height: a 40 px item gives (40 * 3.3256) / 2 = 66 px.
		int horizontalMargin = (int) (((double) month.getItemHeight() * 3.325581395348837) / 2);

		// The top arrow sits one item height plus its own height above. The bottom arrow adds its
		// height again.
		arrow_top1.setPadding(horizontalMargin, 0, 0, margin);
		arrow_bottom1.setPadding(horizontalMargin, arrow_top1.getHeight()
				+ margin, 0, 0);
	}
}
