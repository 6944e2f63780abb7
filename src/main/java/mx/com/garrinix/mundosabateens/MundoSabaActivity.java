/*
 * Sets up a sliding bottom menu when the layout holds a sliding_layout panel. It makes the arrow
 * the drag handle, labels the entries mundo_menu_1 to mundo_menu_6 with spaced-out letters and
 * maps each tap to the activity at the same position in actividades. The panel callbacks swap the
 * arrow image and hide or show mainMenu as the panel opens or closes. The origin value, 0 unless
 * setOrigin changes it, is passed to each launched activity under the origin extra key.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.view.FontTextView;
import mx.com.garrinix.mundosabateens.view.MainMenu;

/**
 * Activity para mostrar el menu inferior del mundo mundosabateens.
 * 
 * 
 */
public class MundoSabaActivity extends Activity implements SlidingUpPanelLayout.PanelSlideListener{

	
	public SlidingUpPanelLayout mSlidingDrawer;
	private ImageView arrow;
	public static final String EXTRA_MESSAGE = "mx.com.garrinix.mundosabateens.MundoSabaActivity";
	/**
	 * Menu targets indexed by button tag; entry i is launched by the view with id
	 * mundo_menu_(i+1), so this order and the resource ids must agree.
	 */
	public static final Class<?>[] actividades = {MundoHomeActivity.class, TuSabaActivity.class, ProductosActivity.class, GalleryActivity.class,SendQuestionActivity.class, CalendarActivity.class};
	private MainMenu mainMenu;
	private int origin;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arrow = (ImageView) findViewById(R.id.flecha_menu_buttom);
		
		mSlidingDrawer = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		
		mainMenu = (MainMenu)findViewById(R.id.mainMenu);
		
		
		
		origin = 0;
			
		if(mSlidingDrawer!=null){
			mSlidingDrawer.setDragView(arrow);
			mSlidingDrawer.setPanelSlideListener(this);
			
			Resources res = getResources();
			
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tag 4 maps to SendQuestionActivity; when the stored nombre and mail config
					// values both equal the empty string, AddMailActivity opens instead.
					int tag = (Integer)v.getTag();
					Intent intent;
					DatabaseHelper db = new DatabaseHelper(MundoSabaActivity.this);
					if(tag==4 && db.getConfig("nombre").equals("") && db.getConfig("mail").equals("")){
						intent = new Intent(MundoSabaActivity.this, AddMailActivity.class);
					}else{
						intent = new Intent(MundoSabaActivity.this, MundoSabaActivity.actividades[tag]);	
					}
					
					intent.putExtra("mx.com.garrinix.mundosabateens.MundoSabaActivity.origin", origin);
					startActivity(intent);
				}
			};
			for(int i=0; i<actividades.length;i++){
				// Ids and labels are looked up by name, and a view that is not found is skipped,
				// so a layout can carry only some of the entries.
				FontTextView boton = (FontTextView)findViewById(res.getIdentifier("mundo_menu_"+(i+1), "id", getPackageName()));
				if(boton!=null){
					String item  = getString(res.getIdentifier("mundo_menu_"+(i+1), "string", getPackageName()));
					boton.setText(applyLetterSpacing(item,2f),TextView.BufferType.SPANNABLE);
					boton.setTag(i);
					boton.setOnClickListener(listener);
				}
			}
					
			
		}
		
	}
	
	public void setOrigin(int origin){
		this.origin = origin;
	}
	
	/**
	 * Spreads letters by putting a no-break space between characters and shrinking each inserted
	 * space horizontally. With letterSpacing 2 each space is scaled by (1+2)/10 = 0.3; "ABC"
	 * becomes A, space, B, space, C, with spans at the odd positions 1 and 3. A one-character
	 * string gets no span.
	 */
	private SpannableString applyLetterSpacing(String originalText, float letterSpacing){
		StringBuilder builder = new StringBuilder();
		
		for (int index=0; index<originalText.length(); ++index){
			String c = ""+originalText.charAt(index);
			builder.append(c);
			
			if (index+1 < originalText.length()){
				builder.append("\u00A0"); // Hard space
			}
		}
		
		SpannableString finalText = new SpannableString(builder.toString());
		if (builder.toString().length() > 1){
			for (int index=1; index < builder.toString().length(); index+=2){
			
				finalText.setSpan(new ScaleXSpan((1+letterSpacing)/10), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return finalText;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {}

	/**
	 * A collapsed panel brings back the main menu and the down arrow; the expanded case below
	 * hides the menu and shows the close arrow.
	 */
	@Override
	public void onPanelCollapsed(View panel) {
		if(mainMenu!=null){
			mainMenu.hideMenu(false);
		}
		
		arrow.setImageResource(R.drawable.intro_mundo_abajo);
	}

	@Override
	public void onPanelExpanded(View panel) {
		if(mainMenu!=null){
			mainMenu.hideMenu(true);
		}
		
		arrow.setImageResource(R.drawable.intro_mundo_abajo_close);
	}

	@Override
	public void onPanelAnchored(View panel) {}

	@Override
	public void onPanelHidden(View panel) {}
	
	
	
}
