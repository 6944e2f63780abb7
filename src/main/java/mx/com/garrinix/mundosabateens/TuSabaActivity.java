/*
 * Runs an eight-page quiz in a pager the user cannot swipe. Page 0 picks a word, pages 1 to 6 are
 * step fragments, and page 7 shows the result. Pages advance only through callbacks from the
 * fragments. Each advance pushes the chosen word to every step and result fragment the
 * FragmentManager holds. The word is kept across recreation, and onReset jumps back to page 0
 * without clearing it.
 */
package mx.com.garrinix.mundosabateens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;

import mx.com.garrinix.mundosabateens.view.ViewPagerNoSwipe;

public class TuSabaActivity extends FragmentActivity implements 
		TuSabaHomeFragment.OnPalabraLisneter, TuSabaStepFragment.StepEventsListener,
		TuSabaInitFragment.StepEventsListenerFirst, TuSabaResultFragment.ResultadoListener {
		
	private ViewPagerNoSwipe mPager;
	/**
	 * Holds 0 until the home page reports a choice; TuSabaHomeFragment sends values from 0 to 3.
	 */
	private int palabraSelected = 0;
	private final int TOTAL_STEPS = 8;
	private TuSabaResultFragment finalScreen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tu_saba);

		mPager = (ViewPagerNoSwipe) findViewById(R.id.viewPager);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A recreated quiz gets its word back and hands it to the restored pages.
		if(savedInstanceState != null){
			palabraSelected = savedInstanceState.getInt("palabraSelected");
			updateImage();
		}

		// Any non-zero origin hides the main menu.
		int origin = getIntent().getIntExtra("mx.com.garrinix.mundosabateens.MundoSabaActivity.origin",0);
		if(origin != 0){
			findViewById(R.id.mainMenu).setVisibility(View.GONE);
		}
		
		findViewById(R.id.exitButton).setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {	            
	            finish();
	        }
	    });
		
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int pos) {
			
			Fragment data = null;			
			if(pos == 0){
				data = TuSabaHomeFragment.newInstance();				
			}else if(pos == 7){
				// Kept so updateImage can push the result. It stays null until the adapter creates
				// page 7; a page 7 restored with the activity is found by its tag instead.
				finalScreen = TuSabaResultFragment.newInstance();
				data = finalScreen;
			}else{
				// Pager pages 1 to 6 map to steps 0 to 5.
				data = TuSabaStepFragment.newInstance(pos-1);
			}
			
			return data;
		}

		@Override
		public int getCount() {			
			return TOTAL_STEPS;
		}
	}
	
	@Override
	public void onPalabraSelected(int idSelected) {
		palabraSelected = idSelected;		
		mPager.setCurrentItem(mPager.getCurrentItem()+1);
		updateImage();
	}
	
	/**
	 * Finds the step pages by the tag FragmentPagerAdapter gives its fragments,
	 * "android:switcher:<pager id>:<position>". Pages the adapter has not created yet are skipped.
	 */
	private void updateImage(){
		FragmentManager fragmentos = getSupportFragmentManager();
		for(int i=1; i<7; i++){
			Fragment frag = fragmentos.findFragmentByTag("android:switcher:"+R.id.viewPager+":"+i);			
			if(frag != null && frag instanceof TuSabaStepFragment){
				((TuSabaStepFragment)frag).updateImage(palabraSelected);
			}			
		}
		if(finalScreen == null){
			finalScreen = (TuSabaResultFragment)fragmentos.findFragmentByTag("android:switcher:"+R.id.viewPager+":7");
		}
		if(finalScreen != null){
			finalScreen.updateResult(palabraSelected);
		}				
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, which then pushes it to the restored pages.
		outState.putInt("palabraSelected", palabraSelected);
	}

	@Override
	public void onContinuar() {
		mPager.setCurrentItem(mPager.getCurrentItem()+1);		
		updateImage();
	}

	@Override
	public void onReset() {		
		mPager.setCurrentItem(0);
	}
	
}
