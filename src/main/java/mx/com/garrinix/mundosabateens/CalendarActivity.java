/*
 * Shows one month as a six-by-seven grid of hexagon day cells, marked with cycle data from
 * DatabaseHelper, and lets the user step between months and open an edit menu under a tapped day.
 * onCreate fixes today at midnight, sets currentCalendar to the first of this month, and detaches
 * the arrow marker and the menu row so they can be reattached later. It then builds the grid
 * through initCalendar, which ends in refreshCalendar. refreshCalendar picks signal codes for each
 * cell, either projected from the last period or walked through recorded cycles, and also clears
 * any selection. The arrows and horizontal swipes move currentCalendar and redraw; menu buttons
 * open SwitchManager, and its result triggers another redraw.
 */
package mx.com.garrinix.mundosabateens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.util.Calculos;
import mx.com.garrinix.mundosabateens.util.SabaAnimation;
import mx.com.garrinix.mundosabateens.view.HexagonCalendarView;

public class CalendarActivity extends MundoSabaActivity{

	public final static String EXTRA_MESSAGE = "mx.com.garrinix.mundosabateens.CalendarView";
	
	private DatabaseHelper db;
	private HexagonCalendarView[] dias;
	private Locale local;
	private SimpleDateFormat titleFormat;
	/**
	 * Day the edit menu is open for, or null when none is; refreshCalendar resets it on every
	 * redraw.
	 */
	private Calendar selectedCalendar = null;
	/**
	 * Always kept on day 1 at midnight, so adding or subtracting a month never rolls over because
	 * of a short month.
	 */
	private Calendar currentCalendar;
	private Calendar todayCalendar;
	private TextView title;
	private View previousA;
	private Context context;
	private TableRow menu;
	private View flecha;
	private LinearLayout calendarColor;


	@Override
	public void onCreate(Bundle savedInstanceState) {	
		setContentView(R.layout.calendar);
		super.onCreate(savedInstanceState);
		
		local = new Locale("es", "ES");
		
		//Crea calendario con el dia de hoy
		todayCalendar = Calendar.getInstance();
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);
		//Crea calendario con el mes actual
		currentCalendar = (Calendar) todayCalendar.clone();
		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		flecha = findViewById(R.id.flecha);

		calendarColor = (LinearLayout) findViewById(R.id.calendarcolors);
		
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		// Detached here and moved into the tapped day's cell by openMenu.
		header.removeView(flecha);
		
		db = new DatabaseHelper(this);
		context = this;

		//Crea menu de periodo
		menu = (TableRow) findViewById(R.id.calendarMenu);
		TableLayout table = (TableLayout) findViewById(R.id.calendarTable);
		// The menu row lives outside the table until openMenu inserts it below a row.
		table.removeView(menu);

		RelativeLayout.LayoutParams captionLayout = 
			new RelativeLayout.LayoutParams(Calculos.toDp(23), Calculos.toDp(26));
		captionLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		//Asigna accion a las flechas de next/back
		previousA = findViewById(R.id.previous);
		previousA.setOnClickListener(new View.OnClickListener(){public void onClick(View v){ prevCalendar();}});
		View nextA =  findViewById(R.id.next);
		nextA.setOnClickListener(new View.OnClickListener(){public void onClick(View v){ nextCalendar();}});

		Calendar firstPeriodo = db.getFirstPeriodo().getDateInicio();
		// The back arrow starts hidden when this month is the first period's month, so navigation
		// cannot go earlier.
		if(currentCalendar.get(Calendar.YEAR) == firstPeriodo.get(Calendar.YEAR) && 
				currentCalendar.get(Calendar.MONTH) == firstPeriodo.get(Calendar.MONTH))
			previousA.setVisibility(View.INVISIBLE);

		// Each button passes its tipo (0 to 5) to SwitchManager; tipo 0 also gets the
		// isFirstOrLast check in MenuListener.
		menu.findViewById(R.id.periodo_button).setOnClickListener(new MenuListener(this, 0));
		menu.findViewById(R.id.flujo_button).setOnClickListener(new MenuListener(this ,1));
		menu.findViewById(R.id.humor_button).setOnClickListener(new MenuListener(this, 2));
		menu.findViewById(R.id.sexo_button).setOnClickListener(new MenuListener(this, 3));
		menu.findViewById(R.id.sintomas_button).setOnClickListener(new MenuListener(this, 4));
        menu.findViewById(R.id.notas_button).setOnClickListener(new MenuListener(this, 5));

		// The sliding panel's layout takes every touch, so swipes reach onTouchEvent through its main
		// content, the calendar, which keeps each touch that no day takes. A drag of the panel
		// leaves the month alone.
		mSlidingDrawer.getChildAt(0).setOnTouchListener(new View.OnTouchListener(){public boolean onTouch(View v, MotionEvent e){ onTouchEvent(e); return true;}});

		title =(TextView) findViewById(R.id.title);
		titleFormat = new SimpleDateFormat("MMMM yyyy", local);

		initCalendar();

	}

	/**
	 * Inicializa el layout con el calendario
	 */
	public void initCalendar(){

		// Cells are indexed row by row, so index i sits in column i % 7, with Sunday in column 0.
		dias = new HexagonCalendarView[42]; //6 filas x 7 dias
		TableRow row = new TableRow(this);
		TableLayout table = (TableLayout) findViewById(R.id.calendarTable);
		int paddingSides = Calculos.toDp(25);
		int paddingRow = (int) getResources().getDimension(R.dimen.paddingRowCalendar);

		for(int i=0; i<dias.length; i++){

			//Agrega nueva fila cada 7 dias y la primera fila
			if( i == 0 || i%7 == 0){
				if ( i==0 ){ 
					row.setPadding(paddingSides, Calculos.toDp(7), paddingSides, 0);

				}else{
					table.addView(row);
					row.setPadding(paddingSides, paddingRow*2, paddingSides, 0);
				}
				row = new TableRow(this);
				// With a weight sum of 1 and each cell weighted 1/7, the seven cells share the row
				// width equally.
				row.setWeightSum(1f);
				
			}
			
			RelativeLayout diaContainer = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.calendar_item, row, false);
			diaContainer.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v){
					HexagonCalendarView dia = (HexagonCalendarView) v.findViewById(R.id.dayText);
					// refreshCalendar leaves only cells of the shown month clickable, so the
					// number read here is a day of currentCalendar's month.
					int dayInt = Integer.parseInt(dia.getText().toString());
					Calendar selected = (Calendar)currentCalendar.clone();
					selected.set(Calendar.DAY_OF_MONTH, dayInt);
					if(selected.compareTo(todayCalendar) > 0){
						AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle(context.getResources().getString(R.string.futureAlert_title))
						.setMessage(context.getResources().getString(R.string.futureAlert_content))
						.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
						// The message view exists only after show(), so it is centered afterwards.
						TextView textView = (TextView) dialog.findViewById(android.R.id.message);
				        textView.setGravity(Gravity.CENTER);
					}
					else if(selectedCalendar == null || !(selectedCalendar.get(Calendar.DAY_OF_MONTH) == dayInt)){
						selectedCalendar = selected;
						openMenu((RelativeLayout)v);
					}else if(selectedCalendar != null){
						selectedCalendar = null;
						closeMenu();
					}
				}

			});
			diaContainer.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f / 7));
			dias[i] = (HexagonCalendarView) diaContainer.findViewById(R.id.dayText);	        
			row.addView(diaContainer);

			ViewGroup.LayoutParams params = diaContainer.getLayoutParams();
			// The height is set after addView because the row replaces the params with its own
			// type on add.
			params.height = (int) getResources().getDimension(R.dimen.diaContainerHeight) ;
			diaContainer.setLayoutParams(params);

		}
		row.setPadding(paddingSides, 0, paddingSides, 0);
		table.addView(row);

		refreshCalendar();
	}

	/**
	 * Actualiza la informacion en el calendario
	 */
	public void refreshCalendar() {

		selectedCalendar = null;
		int dayIndex = 1;
		int lastDay = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK is 1 for Sunday, so this is the count of leading cells taken by the previous
		// month; a month starting on Wednesday gives 3.
		int firstDay = currentCalendar.get(Calendar.DAY_OF_WEEK)-1;
		SparseArray<int[]> datosDias = db.getDaysData(currentCalendar); // Obtiene las marcas del mes
		// Prepara las variables para dibujar las marcas de fertilidad

		//Prepara variables con datos calculados
		double difDias = 0;
		Periodo periodo = db.getLastPeriodo();
		Calendar perIni = null;
		if(periodo != null){
			perIni = periodo.getDateInicio();
			// Whole days from the last period start to day 1 of the shown month, in 86,400,000 ms
			// per day, rounded so an hour gained or lost to a clock change counts no day. For
			// example, a start on the 10th of a 31-day month gives 22 for the next month. A negative
			// value means the month precedes that period, so recorded cycles are drawn instead of
			// projections.
			difDias = Math.round((currentCalendar.getTimeInMillis() - perIni.getTimeInMillis()) / 86400000f);	
		}

		// Average cycle length and average flow length drive the projection branch below.
		int promedioDur = db.getPromedioCiclo();
		int promedioFlujo = db.getPromedioFlujo();
		float cicloProgress = 0, 
		cicloDur = 0, 
		cicloFlujoEnd = 0;

		int periodoIndex = 0;
		// Each entry holds {cycle length, last flow day} for a recorded cycle overlapping this
		// month, in the order the loop walks them.
		ArrayList<int[]> periodos = db.getPeriodos(currentCalendar);
		if(periodos.size() > 0){
			int[] tmp_periodo = periodos.get(0);
			cicloDur = tmp_periodo[0];
			cicloFlujoEnd = tmp_periodo[1];

			long lastInit = db.getLastMonthInit(currentCalendar.getTimeInMillis());
			if(lastInit > 0){
				// Cycle day of the day before day 1, counted from the latest start before this
				// month; the loop adds one per day.
				cicloProgress = Math.round((currentCalendar.getTimeInMillis() - lastInit) / 86400000f);	
			}
			else{
				if(perIni != null){
					// With no earlier start, the days before the first recorded start form a
					// lead-in cycle of getFirstDay() minus one days with no flow. Once it ends,
					// periodoIndex steps to 0 and loads the first recorded cycle; for example, 12
					// gives 11 unmarked lead-in days.
					cicloDur = db.getFirstDay()-1;
				}
				periodoIndex = -1;
				cicloFlujoEnd = 0;
			}
		}

		Calendar tmpCalendar = (Calendar)currentCalendar.clone();
		tmpCalendar.add(Calendar.MONTH, -1);
		int prevLastDay = tmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// One list is reused for every cell and cleared at the start of each iteration.
		ArrayList<Integer> fondos = new ArrayList<Integer>();

		//Oculta menu de edicion
		closeMenu();

		int todayIndex = todayCalendar.get(Calendar.DAY_OF_MONTH);

		//Llena los indicadores para marcas
		for(int i=0; i < dias.length; i++){
			HexagonCalendarView dia = dias[i];
			dia.setTextColor(Color.parseColor("#55ffffff"));
			dia.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout p = (RelativeLayout)dia.getParent();
			// Padding cells from adjacent months stay unclickable; only days of this month are
			// enabled below.
			p.setClickable(false);


			if(fondos.size() > 0){
				fondos.clear();
			}

			if(firstDay > 0 && i<firstDay){ // Imprime dias antes del inicio del mes
				// Example: with firstDay 3 and a 30-day previous month, cells 0 to 2 show 28, 29
				// and 30.
				dia.setText("" + (prevLastDay-firstDay + 1 + i));
			}else if(dayIndex <= lastDay){

				dia.setText(dayIndex + ""); //Muestra dia del mes actual
				p.setClickable(true);
				if(currentCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && 
						currentCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH) && dayIndex == todayIndex){
					dia.setBackgroundResource(R.drawable.calendario_hexagono_relleno);
					dia.setTextColor(Color.parseColor("#FF88C1")); 
				}else{
					dia.setTextColor(Color.parseColor("#ffffff"));
				}
				// Also taken when there is no last period, since difDias then stays 0.
				if(difDias >= 0){ // Proyecta los dias a partir del ultimo periodo con los promedios
					difDias = difDias+1; //Incrementa el dia del ciclo

					//Obtiene el día del ciclo que corresponde al dia que se esta imprimiendo
					cicloProgress = (int)(difDias - (Math.floor(difDias / promedioDur) * promedioDur)); 
					cicloFlujoEnd = promedioFlujo;
					cicloDur = promedioDur;
				}else{
					cicloProgress += 1;
					// After the last recorded cycle, its length and flow values are kept, so that
					// cycle repeats. With no recorded cycles, cicloDur is 0, every day restarts at
					// 1, and no flow is drawn.
					if(cicloProgress > cicloDur){ //Empieza nuevo ciclo
						cicloProgress = 1;
						periodoIndex++;
						if(periodoIndex < periodos.size()){
							int[] tmp_periodo =  periodos.get(periodoIndex);
							cicloDur = tmp_periodo[0];
							cicloFlujoEnd = tmp_periodo[1];
						}
					}
				}
				// The fertile window is the middle day plus or minus two; a 28-day cycle gives day
				// 14 and marks days 12 to 16.
				double diaOvu = Math.ceil(cicloDur/2);

				if(cicloProgress >= 1 && cicloProgress <= cicloFlujoEnd){
					// Code 0 marks flow projected after the last recorded one, and code 1 marks
					// flow inside it. Example: with a flow of 5, difDias 3 gives 1 and difDias 30
					// gives 0.
					if(difDias - cicloFlujoEnd > 0){
						fondos.add(0);
					}else{
						fondos.add(1);
					}
				}else if( cicloFlujoEnd > 0 && (cicloProgress >= diaOvu - 2 && cicloProgress <= diaOvu + 2)){
					fondos.add(7);
				}

				int[] tiposDia = datosDias.get(dayIndex);

				if(tiposDia != null){
					for(int aTiposDia : tiposDia)
						if(aTiposDia > 0)
							fondos.add(aTiposDia + 1);
				}
				dayIndex++;
			}else{
				// Example: with lastDay 31 and firstDay 3, the first trailing cell is i = 34 and
				// shows 1.
				dia.setText((i - (lastDay + firstDay - 1)) + "");
			}

			dia.setSignals(fondos);
		}

		datosDias.clear();
		// Month and year in Spanish, uppercased, with spaced letters.
		String monthSelected = titleFormat.format(currentCalendar.getTime()).toUpperCase(local);
		title.setText(applyLetterSpacing(monthSelected, 2F), TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Aplica espacio entre caracteres al título
	 */
	private SpannableString applyLetterSpacing(String originalText, float letterSpacing) {
	    StringBuilder builder = new StringBuilder();
	    String c;
	    for (int i = 0; i < originalText.length(); i++) {
	        c = ""+originalText.charAt(i);
	        builder.append(c);
	        if (i+1 < originalText.length()) {
	            // A no-break space between letters keeps the spaced title from wrapping mid-word;
	            // none follows the last letter.
	            builder.append("\u00A0");
	        }
	    }
	    SpannableString finalText = new SpannableString(builder.toString());
	    if (builder.toString().length() > 1) {
	        for (int i = 1; i < builder.toString().length(); i+=2) {
	            // Spacers sit at odd indexes; with letterSpacing 2 each is drawn at 0.3 of its
	            // width. For example, "MAYO" becomes 7 characters with spacers at 1, 3 and 5.
	            finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	    }
	    return finalText;
	}

	/**
	 * Opens the action bar for a specific day.
	 * @param container
	 */
	private void openMenu(RelativeLayout container){
		// The legend fades out while the menu is open; closeMenu fades it back.
		Animation fadeMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
		fadeMove.setDuration(400);
		calendarColor.startAnimation(fadeMove);
		calendarColor.setVisibility(View.INVISIBLE);
		
		if(flecha.getParent() != null){
			((ViewGroup) flecha.getParent()).removeView(flecha);
		}
		
		container.addView(flecha);
		
		TableLayout table = (TableLayout) findViewById(R.id.calendarTable);
		if(menu.getParent() != null)
		table.removeView(menu);

		// The index is taken after the menu is removed, because removal shifts the positions of
		// the rows below it; the menu then lands right under the tapped day's row.
		int index = (table.indexOfChild((TableRow)container.getParent()))+1;

		table.addView(menu, index);

		SabaAnimation.expand(menu);
	}

	/**
	 * Close the action bar for a specific day.
	 */
	private void closeMenu(){

		// Runs on every refreshCalendar as well, so the legend fades in on each redraw.
		Animation fadeMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
		fadeMove.setDuration(400);
		calendarColor.startAnimation(fadeMove);
		calendarColor.setVisibility(View.VISIBLE);
		
		if(flecha.getParent() != null){
			((ViewGroup) flecha.getParent()).removeView(flecha);
		}
		TableLayout table = (TableLayout) findViewById(R.id.calendarTable);
		if(menu.getParent() != null)
			table.removeView(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws the month from the database after SwitchManager returns, whatever the request or
		// result code, and drops the selection.
		refreshCalendar();
		closeMenu();
	}

	private class MenuListener implements View.OnClickListener{
		private int tipo;
		private Context context;

		public MenuListener(Context context, int tipo){
			this.context = context;
			this.tipo = tipo;
		}

		public void onClick(View v) {	
			// selectedCalendar is set whenever the menu row is attached, since closing or
			// redrawing removes the menu.
			if(tipo == 0 && db.isFirstOrLast(selectedCalendar.getTimeInMillis())){
					AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.futureAlert_title))
					.setMessage(context.getResources().getString(R.string.alert_fl))
					.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert).show();
					TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			        textView.setGravity(Gravity.CENTER);
					
			}else{
				Intent intento = new Intent(context, SwitchManager.class);
				intento.putExtra("mx.com.garrinix.mundosabateens.CalendarView.tipo", tipo);
				intento.putExtra("mx.com.garrinix.mundosabateens.CalendarView.dia", selectedCalendar.getTimeInMillis());
				// Request code 1; the result comes back through onActivityResult, which redraws
				// the month.
				startActivityForResult(intento, 1);
			}
		}
	}

	
	/**
	 * X position of the last ACTION_DOWN, compared on ACTION_UP to pick a swipe direction.
	 */
	private float x1;
	
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:                       //when the user touch the screen
                x1 = touchevent.getX();
                break;
            case MotionEvent.ACTION_UP:                         //when the finger is removed from the screen
                float x2 = touchevent.getX();
                // Any horizontal difference counts, with no threshold: pressing at 100 and
                // releasing at 101 goes back a month, while equal positions do nothing.
                if(x1 < x2) {
                	prevCalendar();
                }else if (x1 > x2) {
                	nextCalendar();
                }
                break;
        }
        return false;
	}
	
	private void nextCalendar(){
		// Moving forward always leaves an earlier month to return to.
		previousA.setVisibility(View.VISIBLE);
		// In December, the month rolls to January of the next year; currentCalendar stays on day
		// 1.
		if(currentCalendar.get(Calendar.MONTH) == currentCalendar.getActualMaximum(Calendar.MONTH)){
			currentCalendar.set(currentCalendar.get(Calendar.YEAR)+1, 
					currentCalendar.getActualMinimum(Calendar.MONTH), 1);
		} else{
			currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH)+1);
		}	
		refreshCalendar();
	}
	
	private void prevCalendar(){
		Calendar firstPeriodo = db.getFirstPeriodo().getDateInicio();
		// Moves only when the shown month is later than the first period's month; otherwise the
		// call does nothing.
		if(currentCalendar.get(Calendar.YEAR) > firstPeriodo.get(Calendar.YEAR) || 
				(currentCalendar.get(Calendar.YEAR) == firstPeriodo.get(Calendar.YEAR) 
				&& currentCalendar.get(Calendar.MONTH) > firstPeriodo.get(Calendar.MONTH))){

			// Stepping onto the first period's month hides the back arrow, also across a new year.
			if(currentCalendar.get(Calendar.YEAR)*12 + currentCalendar.get(Calendar.MONTH)
					== firstPeriodo.get(Calendar.YEAR)*12 + firstPeriodo.get(Calendar.MONTH)+1)
				previousA.setVisibility(View.INVISIBLE);

			// In January, the month rolls to December of the previous year.
			if(currentCalendar.get(Calendar.MONTH) == currentCalendar.getActualMinimum(Calendar.MONTH)){
				currentCalendar.set(currentCalendar.get(Calendar.YEAR)-1, 
						currentCalendar.getActualMaximum(Calendar.MONTH), 1);
			}else{
				currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH)-1);
			}

			refreshCalendar();
		}
	}

}
