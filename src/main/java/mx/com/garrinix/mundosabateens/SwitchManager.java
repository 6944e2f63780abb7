/*
 * Hosts a six-page ViewPager of AddPropertyFragment pages for one day, with a row of pink bullets
 * showing the current page. The day and the starting page come from intent extras. A sliding-up
 * panel holds the main menu, whose buttons open MundoSabaActivity.actividades entries with
 * spaced-out labels. Expanding the panel hides the menu, flips the arrow image and fades out the
 * exit button; collapsing reverses each step.
 */
package mx.com.garrinix.mundosabateens;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;

import mx.com.garrinix.mundosabateens.view.FontTextView;
import mx.com.garrinix.mundosabateens.view.MainMenu;

public class SwitchManager extends FragmentActivity implements ViewPager.OnPageChangeListener,PanelSlideListener {
	
	/**
	 * Sets both the bullet count and the adapter's page count, so the two always match.
	 */
	public final static int TOTAL_STEPS = 6;
	private long dia;
	private ImageView[] bullets;
	
	private ImageView exitButton;
	private MainMenu mainMenu;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.switch_manager);
		super.onCreate(savedInstanceState);
		mainMenu = (MainMenu) findViewById(R.id.mainMenu);
		
		LinearLayout pagers = (LinearLayout) findViewById(R.id.pageIndicators);			
		// Bullets are built off; the first is then lit to match page 0 before any page is
		// selected.
		bullets = new ImageView[TOTAL_STEPS];
		for(int i=0; i < bullets.length; i++){
			bullets[i] = new ImageView(this);
			bullets[i].setImageResource(R.drawable.bullet_pink_off);
			bullets[i].setPadding(5, 0, 5, 0);
			pagers.addView(bullets[i]);
		}		
		bullets[0].setImageResource(R.drawable.bullet_pink_on);		
		
		Intent intent = getIntent();
        // The same day is given to every page; it is 0 when the extra is absent.
        dia = intent.getLongExtra("mx.com.garrinix.mundosabateens.CalendarView.dia",0);        
        		
        ViewPager mPager = (ViewPager) findViewById(R.id.viewPager);
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());		
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
                 
        exitButton = (ImageView) findViewById(R.id.exitButton);
		exitButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {				
				finish();
			}
		});		
        
		// The page listener is already attached here, so a start page other than 0 also moves the
		// lit bullet.
		mPager.setCurrentItem(intent.getIntExtra("mx.com.garrinix.mundosabateens.CalendarView.tipo",0));
				
		flecha_menu = (ImageView) findViewById(R.id.flecha_menu_buttom);				
		flecha_menu.setImageResource(R.drawable.mundo_saba_inactive);
		
		mainMenu = (MainMenu) findViewById(R.id.mainMenu);
		SlidingUpPanelLayout mSlidingDrawer = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mSlidingDrawer.setPanelSlideListener(this);
		
		Resources res = getResources();
		
		// One listener serves every menu button; each button's tag holds its index into
		// MundoSabaActivity.actividades.
		OnClickListener listener = new OnClickListener() {			
			public void onClick(View v) {
				Intent intent  = new Intent(SwitchManager.this,MundoSabaActivity.actividades[(Integer) v.getTag()]);
				startActivity(intent);
			}
		};
		
		// Button ids and label strings are found by name, from mundo_menu_1 up to the length of
		// actividades. A button not found in the layout is skipped.
		for(int i = 0; i < MundoSabaActivity.actividades.length; i++){
			FontTextView boton = (FontTextView) findViewById(res.getIdentifier("mundo_menu_"+(i+1), "id", getPackageName()));
			if(boton != null)
			{
				boton.setText(applyLetterSpacing(getString(res.getIdentifier("mundo_menu_"+(i+1), "string", getPackageName())),2f),TextView.BufferType.SPANNABLE);
				boton.setTag(i);
				boton.setOnClickListener(listener);
			}
		}
		
    }
	
	/**
	 * Each position gets a new AddPropertyFragment built from that position and the shared day.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {					
			return AddPropertyFragment.newInstance(pos, dia);
		}

		@Override
		public int getCount() {			
			return TOTAL_STEPS;
		}
	}
	
	/**
	 * Lights only bullet ix; an ix outside 0 to 5 leaves every bullet off.
	 */
	public void updateImage(int ix){
		for(int i=0; i<bullets.length; i++){
			if(ix == i)
				bullets[i].setImageResource(R.drawable.bullet_pink_on);
			else
				bullets[i].setImageResource(R.drawable.bullet_pink_off);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int pos) {
		// one bullet per page, same index as the page
		updateImage(pos);
	}
	
	private SpannableString applyLetterSpacing(String originalText,float letterSpacing) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i <originalText.length(); i++) {
			String c= ""+ originalText.charAt(i);
			builder.append(c);
			if (i + 1 < originalText.length()) {
				builder.append("\u00A0");
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		    
		// Text of length 0 or 1 has no spaces to scale, so it gets no spans.
		if (builder.toString().length() > 1) {
			for (int i = 1; i < builder.toString().length(); i += 2) {                    
				// Spaces sit at the odd indices. With letterSpacing 2 the scale is (1+2)/10 = 0.3
				// of a normal space's width.
				finalText.setSpan(new ScaleXSpan((1 + letterSpacing)/10), i,i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return finalText;
	}
	
	/**
	 * Set in onCreate and used by both panel callbacks to show whether the panel is open.
	 */
	private ImageView flecha_menu;
	
	@Override
	public void onPanelSlide(View view, float v) {}

	@Override
	public void onPanelCollapsed(View view) {
		mainMenu.hideMenu(false);
		flecha_menu.setImageResource(R.drawable.mundo_saba_inactive);
		exitButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPanelExpanded(View view) {
		mainMenu.hideMenu(true);
		flecha_menu.setImageResource(R.drawable.mundo_saba_inactive_inverse);
		// Fades the button out over 300 ms; INVISIBLE then keeps it hidden after the animation
		// ends.
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(0);       
	    fadeOut.setDuration(300);       
	    exitButton.setAnimation(fadeOut);
	    exitButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPanelAnchored(View view) {}

	@Override
	public void onPanelHidden(View view) {}
		
}
