/*
 * Shows and saves the notification settings: three on/off switches, an hour and minute picker, a
 * one-to-three day wheel, and a choice between the periodoUna and periodoTodos modes. onCreate
 * loads each widget from DatabaseHelper config keys. The two mode buttons change periodoType and
 * repaint through setPeriodoType. The send button writes every value back, calls
 * NotificationsManager.updatePeriodo, and finishes with RESULT_OK. Cancel finishes without writing
 * anything.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.appscumen.MySwitch;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.notification.NotificationsManager;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class SettingNotifActivity extends Activity implements OnClickListener {
	
	private WheelView hora;
    private WheelView min;
    
    private MySwitch alertas;
    private MySwitch periodo;
    /**
     * True highlights periodoUna and false highlights periodoTodos; it is saved as "1" or "0"
     * under noti_periodo_tipo.
     */
    private boolean periodoType;
    private MySwitch atraso;
    
    private WheelView diasNoti;
    
    private int auxPadding;
    private DatabaseHelper db;
    private float density;
    
	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_notif);
		db = new DatabaseHelper(this);
		
		// Density is cut to a whole number and then capped at 2. For example, 1.5 becomes 1 and
		// gives auxPadding 25, 3.0 is capped to 2 and gives 50, and any density under 1 becomes 0
		// and gives no padding.
		density = (int)getResources().getDisplayMetrics().density;
		
		if(density > 2){
			density = 2f;
		}
		
		auxPadding = (int) (density * 25);
		
		alertas = (MySwitch) findViewById(R.id.alertasActivated);
		// Each switch shows the inverse of its stored flag. onClick negates it again when saving,
		// so a stored value that is not edited comes back unchanged.
		alertas.setChecked(!db.getConfigBool("noti_alertas"));
		
		periodo = (MySwitch) findViewById(R.id.periodoActivated);
		periodo.setChecked(!db.getConfigBool("noti_periodo"));
    
		atraso = (MySwitch) findViewById(R.id.atrasadoActivated);
		atraso.setChecked(!db.getConfigBool("noti_periodo_atrasado"));
    
		// The time is stored as "H:M" and is expected to split into exactly two numeric parts.
		// Each part is used directly as a wheel index, so values without leading zeros such as
		// "7:5" load fine.
		String[] horaValue = db.getConfig("noti_periodo_hora").split(":"); 
		
		// Pads labels to two digits, so 7 shows as "07" while its wheel index stays 7.
		NumberFormat f = new DecimalFormat("00");
        String []hours = new String[24];
        for(int i = 0; i < hours.length; i++) {
        	hours[i] = f.format(i); 
        }

        hora = (WheelView) findViewById(R.id.hr);
        hora.setWheelForeground(R.drawable.bg_value_selected);
        hora.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        hora.setCurrentItem(Integer.parseInt(horaValue[0]));
        initWheel(hora);
        
        String []minutes = new String[60];
        for(int i = 0; i < minutes.length; i++) {
        	minutes[i] = f.format(i); 
        }

        min = (WheelView) findViewById(R.id.min);
        min.setWheelForeground(R.drawable.bg_value_selected);
        min.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        min.setCurrentItem(Integer.parseInt(horaValue[1]));
        initWheel(min);
        
        diasNoti = (WheelView) findViewById(R.id.diasAlert);
        diasNoti.setWheelForeground(R.drawable.bg_value_selected);
        diasNoti.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[]{"1","2","3"}));
        // The stored day count 1 to 3 maps to wheel index 0 to 2; onClick adds the 1 back.
        diasNoti.setCurrentItem(db.getConfigInt("noti_periodo_prev")-1);
        initWheel(diasNoti);
        
        // Must be read before setPeriodoType runs, because that method paints from this field.
        periodoType = db.getConfigBool("noti_periodo_tipo"); 
        
        setPeriodoType();
        
        findViewById(R.id.periodoUna).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				periodoType = true;
				setPeriodoType();				
			}     	        	
        });
        
        findViewById(R.id.periodoTodos).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				periodoType = false;
				setPeriodoType();				
			}     	        	
        });
        
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				finish();
			}         	        	
        });
                
	}
    
    /**
     * Resets both buttons to the transparent style with white text, then highlights only the one
     * matching periodoType. Nothing else repaints them, so it must run after every change to
     * periodoType.
     */
    private void setPeriodoType(){    	
    	FontTextView unaVez = (FontTextView) findViewById(R.id.periodoUna);
    	FontTextView todos = (FontTextView) findViewById(R.id.periodoTodos);
    
    	unaVez.setBackgroundResource(R.drawable.button_trans);
    	unaVez.setTextColor(Color.WHITE);
    	todos.setBackgroundResource(R.drawable.button_trans);
    	todos.setTextColor(Color.WHITE);
    	
    	if(periodoType){
    		unaVez.setBackgroundResource(R.drawable.button_style);    		
    	}else{
    		todos.setBackgroundResource(R.drawable.button_style);    		
    	}
    }
            
	/**
	 * Gives each wheel one visible item, no shadows or background, and auxPadding above and below.
	 */
	private void initWheel(WheelView wheel) {
		wheel.setDrawShadows(false);
		wheel.setWheelBackground(0);
		wheel.setPaddingWheel(0, auxPadding, 0, auxPadding);
		wheel.setVisibleItems(1);
	}
	
	@Override
	public void onClick(View v) {
						
		// Each flag is written through the same negation used when it was loaded. The time is
		// written without padding, so hour 7 and minute 5 become "7:5".
		// NotificationsManager.updatePeriodo is called only after every key has been written.
		db.setConfig(new Config("noti_alertas",getBoolString(!alertas.isChecked())));
		db.setConfig(new Config("noti_periodo", getBoolString(!periodo.isChecked())));
		db.setConfig(new Config("noti_periodo_hora", hora.getCurrentItem()+":"+min.getCurrentItem()));
		db.setConfig(new Config("noti_periodo_prev", ""+(diasNoti.getCurrentItem()+1)));
		db.setConfig(new Config("noti_periodo_tipo", getBoolString(periodoType)));
		db.setConfig(new Config("noti_periodo_atrasado", getBoolString(!atraso.isChecked())));
		
		NotificationsManager.updatePeriodo(this);
			
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Writes the "1"/"0" form these config flags use.
	 */
	private String getBoolString(boolean input){
		return input?"1":"0";
	}
	
}
