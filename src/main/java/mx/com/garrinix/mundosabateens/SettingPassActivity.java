/*
 * Turns a four-character password lock on or off. onCreate retitles the screen when a password is
 * already stored, and shows the lock switch inverted from pass_active. On send, an unchecked
 * switch means the lock should be on, while a checked switch turns it off and clears the password.
 * Success finishes with RESULT_OK; an error shows a centered alert and keeps the screen open.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.appscumen.MySwitch;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.view.FontTextView;

public class SettingPassActivity extends Activity implements OnClickListener {
	
	private DatabaseHelper db;
    private MySwitch activated;
    private TextView password;
    private TextView confirm;
    
	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_pass);
		db = new DatabaseHelper(this);		
		// A non-empty stored password switches the heading to the setting_pass_title_3 text.
		if(!db.getConfig("pass_word").equalsIgnoreCase("")){
			FontTextView txtchange = (FontTextView) findViewById(R.id.textChange);
			txtchange.setText(getResources().getString(R.string.setting_pass_title_3));
		}
		activated = (MySwitch) findViewById(R.id.passActivated);
		activated.setChecked(!db.getConfigBool("pass_active"));
		
		password = (TextView) findViewById(R.id.password);
		confirm = (TextView) findViewById(R.id.confirm);
    	
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				finish();
			}         	        	
        });
	}
		
	@Override
	public void onClick(View v) {
		boolean saved = false;
		String mensaje = "";
				
		// The switch is inverted from pass_active, so unchecked here means the user wants the lock
		// on.
		if(!activated.isChecked()){
			String pass = password.getText().toString();
			// An empty field is not an error by itself; it falls through to the check of whatever
			// password is already stored.
			if(!pass.equals("")){
				// Only the length is checked, so any four characters pass, not just digits.
				if(pass.length() == 4){ 
					if(pass.equals(confirm.getText().toString())){
						db.setConfig(new Config("pass_word",pass));
						saved = true;
					}else{
						mensaje = "Tu clave no coincide con la confirmación";
					}
				}else{
					mensaje = "Tu clave debe tener 4 caracteres";
				}
			}
			// Unless a new entry was rejected, any stored password, new or earlier, turns the lock
			// on and closes the screen. A rejected entry keeps the screen open with its message.
			if(mensaje.equals("") && !db.getConfig("pass_word").equals("")){
				saved = true;
				db.setConfig(new Config("pass_active","1"));
			}else if(mensaje.equals("")){
				mensaje = "Debes especificar una clave";
			}
		}else{
			// Turning the lock off also erases the stored password, so enabling it later requires
			// a new one.
			saved = true;
			db.setConfig(new Config("pass_active","0"));
			db.setConfig(new Config("pass_word",""));
		}
		
		if(saved){
			setResult(RESULT_OK);
			finish();
		}else if(!mensaje.equals("")){
			// The message view is looked up on the dialog returned by show(), once its views
			// exist, so its text can be centered.
			TextView textView = (TextView) new AlertDialog.Builder(this)
			.setTitle(R.string.futureAlert_title)
			.setMessage(mensaje)
			.setNegativeButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {     
					//no hacer nada
				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show().findViewById(android.R.id.message);    	    
			textView.setGravity(Gravity.CENTER);
		}
	}

	
}
