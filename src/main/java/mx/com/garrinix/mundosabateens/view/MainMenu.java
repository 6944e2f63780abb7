/*
 * A floating menu whose main button opens and closes three shortcut buttons with animations; the
 * shortcuts start the cycle, calendar or settings screens. init moves the views of the main_menu
 * layout into this layout and wires their clicks. It also reads the host activity's class name to
 * highlight the shortcut for the current screen. The open flag, kept across clicks, decides
 * whether the next main-button click opens or closes the menu and whether shortcut clicks navigate
 * at all. A registered MenuListener is told of each toggle, and hideMenu fades the whole menu out
 * or in.
 */
package mx.com.garrinix.mundosabateens.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mx.com.garrinix.mundosabateens.CalendarActivity;
import mx.com.garrinix.mundosabateens.CicloActivity;
import mx.com.garrinix.mundosabateens.R;
import mx.com.garrinix.mundosabateens.SettingActivity;

public class MainMenu extends RelativeLayout implements View.OnClickListener{
	private ImageView mainButton;
	private FontTextView calendarButton;
	private FontTextView cicloButton;
	private FontTextView configButton;
	private boolean open = false;
	/**
	 * True when the host is one of the screens the menu opens, or SwitchManager; such a host is
	 * not finished after navigating.
	 */
	private boolean isMainActivity = false;
	/**
	 * Tracked so that the fade-in runs only when the menu was hidden.
	 */
	private boolean visible;
	private String nameActivity;
	private MenuListener listener;
	public MainMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		visible = true;
		init();
	}
	public MainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		visible = true;
		init();
	}
	public MainMenu(Context context) {
		super(context);
		visible = true;
		init();
	}
	public void setOnClickListenerMainBotton(MenuListener mListener) {
		listener = mListener;
	}
	private void init() {
		// Inflated without a parent, then each child is moved so it becomes a direct child of this
		// layout with no extra wrapper; index 0 is used because removing a child shifts the rest
		// down.
		RelativeLayout tmpRoot = (RelativeLayout) inflate(getContext(), R.layout.main_menu, null); 
		while (tmpRoot.getChildCount() > 0) {
			View tmpView = tmpRoot.getChildAt(0);
			tmpRoot.removeViewAt(0);
			addView(tmpView);
		}
		mainButton = (ImageView) findViewById(R.id.mainButton);
		mainButton.setOnClickListener(this);
		calendarButton = (FontTextView) findViewById(R.id.calendarioButton);
		calendarButton.setOnClickListener(this);
		cicloButton = (FontTextView) findViewById(R.id.cicloButton);
		cicloButton.setOnClickListener(this);
		configButton = (FontTextView) findViewById(R.id.configButton);
		configButton.setOnClickListener(this);
		// The cast needs the view to be created with an Activity context.
		Activity hosts=(Activity)getContext();
		nameActivity=hosts.getClass().getSimpleName();
		if(nameActivity.equalsIgnoreCase("CicloActivity")){
			cicloButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ciclo_active, 0, 0);
			cicloButton.setTextColor(getResources().getColor(R.color.white));
			cicloButton.setClickable(false);
			isMainActivity = true;
		}
		else if(nameActivity.equalsIgnoreCase("CalendarActivity") || 
				nameActivity.equalsIgnoreCase("SwitchManager")){
			// SwitchManager highlights the calendar but leaves it clickable.
			calendarButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_calendario_active, 0, 0);
			calendarButton.setTextColor(getResources().getColor(R.color.white));
			isMainActivity = true;
			if(nameActivity.equalsIgnoreCase("CalendarActivity"))
				calendarButton.setClickable(false);
		} else if(nameActivity.equalsIgnoreCase("SettingActivity")){
			configButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_ajustes_active, 0, 0);
			configButton.setTextColor(getResources().getColor(R.color.white));
			configButton.setClickable(false);
			isMainActivity = true;
		}
	}
	@Override
	public void onClick(View v) { 
		if(v == mainButton) {
			Animation animationCiclo;
			Animation animationCalendario; 
			Animation animationConfig;
			if(!open) {
				mainButton.setImageResource(R.drawable.menu_regresar);
				animationCiclo = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_open);
				animationCalendario = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_open);
				animationConfig = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_open);
				open = true;
			} else {
				mainButton.setImageResource(R.drawable.menu_arriba);
				open = false;
				animationCiclo = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_close);
				animationCalendario = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_close);
				animationConfig = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_close);
			}
			// The listener is optional.
			if(listener != null) {
				listener.onMenuListener(open);
			}
			// Staggers the buttons: cycle at 200 ms, calendar at 100 ms, settings at once.
			animationCiclo.setStartOffset(200);
			animationCalendario.setStartOffset(100);
			cicloButton.startAnimation(animationCiclo);
			calendarButton.startAnimation(animationCalendario);
			configButton.startAnimation(animationConfig);
		} else if(open) {
			// Defaults to the cycle screen, which covers the cycle button.
			Intent intent = new Intent(getContext(), CicloActivity.class);
			if (v == calendarButton) {
				intent = new Intent(getContext(), CalendarActivity.class);
			} else if (v == configButton) {
				intent = new Intent(getContext(), SettingActivity.class);
			} 
			// CLEAR_TOP reuses an instance of the target already in the task and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Activity host = (Activity) getContext();
			host.startActivity(intent);
			if(!isMainActivity)
				host.finish();
		}
	}
	
	/**
	 * Hiding always fades out, even when already hidden; showing fades in only when the menu was
	 * hidden before.
	 */
	public void hideMenu(boolean hide) {
		if(hide) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
			startAnimation(animation);
			setVisibility(View.INVISIBLE);
		} else if(!visible) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
			startAnimation(animation);
			setVisibility(View.VISIBLE);
		}
		visible = !hide;
	}
}
