/*
 * Edits the stored name and mail. Both fields are filled from the configs table on open. Send
 * writes them back only after they pass the empty and format checks, then returns RESULT_OK.
 * Cancel closes without saving and without setting a result.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;

/**
 * Cuenta: cambia el nombre y el mail guardados, con las mismas revisiones que AddMailActivity.
 */
public class SettingCuentaActivity extends Activity implements View.OnClickListener {

	private DatabaseHelper db;
	private EditText nombre;
	private EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_cuenta);
		db = new DatabaseHelper(this);

		nombre = (EditText) findViewById(R.id.nombre);
		nombre.setText(db.getConfig("nombre"));
		email = (EditText) findViewById(R.id.email);
		email.setText(db.getConfig("mail"));

		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String name = nombre.getText().toString();
		// Only the mail is trimmed, so a name made only of spaces counts as filled and is saved
		// exactly as typed.
		String mail = email.getText().toString().trim();
		if (name.equals("") || mail.equals("")) {
			alert("Escribe tu nombre y mail.");
		} else if (!AddMailActivity.validEmail(mail)) {
			alert("Tu mail no es válido.");
		} else {
			db.setConfig(new Config("nombre", name));
			db.setConfig(new Config("mail", mail));
			// This result lets the caller tell a save apart from a cancel, which leaves the
			// default result.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void alert(String mensaje) {
		new AlertDialog.Builder(this).setTitle("Alerta").setMessage(mensaje).setPositiveButton("Aceptar", null).show();
	}
}
