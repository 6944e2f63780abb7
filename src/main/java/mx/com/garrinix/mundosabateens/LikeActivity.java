/*
 * Shows a prompt whose button opens an external page through an ACTION_VIEW intent, in one of two
 * layouts chosen by the "origin" extra. Pressing that button stores likeButtonPressed as true in
 * the default shared preferences, and pressing back stores it as false; MundoHomeActivity reads
 * this flag to decide whether to open this screen when it closes. In the ContactActivity layout
 * the user continues to PreguntotaActivity, while with any other origin the user leaves through
 * the exit button.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mx.com.garrinix.mundosabateens.view.FontTextView;
import mx.com.garrinix.mundosabateens.view.MainMenu;

public class LikeActivity extends Activity {
	
	private ImageView btnLike;
	private SharedPreferences prefer;
	private TextView tvHeader;
	private TextView tvTexto1;
	private TextView tvTexto2;
	private MainMenu menuSuperior;
	private ImageView exitButton;
	private FontTextView botonContinuar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_like);
		
		prefer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		tvHeader = (TextView) findViewById(R.id.txtHeader);
		tvTexto1 = (TextView) findViewById(R.id.txt_like1);
		tvTexto2 = (TextView) findViewById(R.id.txt_like2);
		menuSuperior = (MainMenu) findViewById(R.id.menuSuperior);
		exitButton = (ImageView) findViewById(R.id.exitButton);
		botonContinuar = (FontTextView)findViewById(R.id.continuarButton);
		
		
		// The origin extra is read with no fallback, so callers must supply it; ContactActivity
		// selects this branch, where the top menu and exit button are hidden and the continue
		// button is the only way forward besides back.
		if(this.getIntent().getExtras().get("origin").equals("ContactActivity")){
			
			tvHeader.setText(Html.fromHtml(getString(R.string.txt_header_like)));
			tvTexto1.setText(Html.fromHtml(getString(R.string.txt_like1)));
			tvTexto2.setText(Html.fromHtml(getString(R.string.txt_like2)));
			menuSuperior.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			botonContinuar.setOnClickListener(new View.OnClickListener() {
				
								@Override
				public void onClick(View v) {
										Intent intent = new Intent(v.getContext(),PreguntotaActivity.class);
					startActivity(intent);
										// Finishing right after starting PreguntotaActivity
										// removes this screen from the back stack.
										finish();
									}
			});
			
		}else{
			
			// MundoHomeActivity passes parent true, which also hides the top menu.
			if (this.getIntent().getBooleanExtra("parent", false)) {
				menuSuperior.setVisibility(View.GONE);
			}
			
			findViewById(R.id.sabaLogo).setVisibility(View.VISIBLE);
			findViewById(R.id.saba_icon).setVisibility(View.INVISIBLE);
			
			tvHeader.setText(Html.fromHtml(getString(R.string.txt_header_like_1)));
			tvTexto1.setText(Html.fromHtml(getString(R.string.txt_like3)));
			tvTexto2.setVisibility(View.INVISIBLE);
			botonContinuar.setVisibility(View.GONE);
			exitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		
		btnLike = (ImageView) findViewById(R.id.like_fb);
		
		btnLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the external page
				// opens.
				SharedPreferences.Editor editor = prefer.edit();
				editor.putBoolean("likeButtonPressed", true);
				editor.commit();
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.facebook.com/ExampleBrand/"));
				startActivity(i);
				
				
			}
		});
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.like, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Leaving by back clears the flag, so the next close of MundoHomeActivity shows this screen
	 * again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putBoolean("likeButtonPressed", false);
		editor.commit();
		finish();
	}
	

}
