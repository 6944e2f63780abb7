/*
 * Settings menu whose four buttons each open a screen for a result, with request codes 1 to 4
 * telling them apart. When that screen returns RESULT_OK, a dialog shows a title and message
 * looked up by name from the request code.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SettingActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_home);
		
		findViewById(R.id.cuenta_button).setOnClickListener(this);
		findViewById(R.id.alerta_button).setOnClickListener(this);
		findViewById(R.id.contra_button).setOnClickListener(this);
		findViewById(R.id.tutorial_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	Intent intento = new Intent();
	// 1 is the code for the account button, so only the other branches overwrite it.
	int code = 1;
	// Each click looks the buttons up again and compares by reference.
	if(v == findViewById(R.id.cuenta_button)){
		intento.setClass(this,SettingCuentaActivity.class);
	} else if (v==findViewById(R.id.alerta_button)){
		code = 2;
		intento.setClass(this,SettingNotifActivity.class);
	} else if(v == findViewById(R.id.contra_button)){
		code = 3;
		intento.setClass(this,SettingPassActivity.class);
		
	} else if(v == findViewById(R.id.tutorial_button)){
		code = 4;
		intento.setClass(this,InstructionsTutorialActivity.class);
		intento.putExtra("triggerClass", false);
	}
	
	startActivityForResult(intento, code);
	
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			// El título y el texto del aviso dependen de la pantalla que devolvió el resultado
			Resources recursos = getResources();
			// String names are built from the code: code 3 reads settings_alert_title_3 and
			// settings_alert_text_3, so each code that can return RESULT_OK needs both strings.
			TextView text = (TextView) new AlertDialog.Builder(this)
	        .setTitle(recursos.getString(recursos.getIdentifier("settings_alert_title_"+requestCode, "string", getPackageName())))
	        .setMessage(recursos.getString(recursos.getIdentifier("settings_alert_text_"+requestCode, "string", getPackageName())))
	        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            // Empty listener; the button only closes the dialog.
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        }).setIcon(android.R.drawable.ic_dialog_alert).show()
	        .findViewById(android.R.id.message);
			// The message view exists only after show(), which is why it is fetched from the shown
			// dialog.
			text.setGravity(Gravity.CENTER);
		}
				
	}
}
