package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.view.FontTextView;

/**
 * Lets the user type a question and sends it by email together with the "nombre" and "mail" values
 * from the config table. An empty question shows an alert. Any other text is copied into the
 * message field and handed to SendEmailAsyncTask. The task shows a modal progress dialog, sends
 * through MailHelper on a background thread, and then reports success or failure.
 */
public class SendQuestionActivity extends Activity {

	private EditText textarea;
	private DatabaseHelper db;
	private String correo = "";
	private String usuario = "";
	/**
	 * Written by the send button just before the task starts; doInBackground reads it from there.
	 */
	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_question);

		Display display = getWindowManager().getDefaultDisplay();

		// Screens 480 pixels tall or shorter get 40 pixels of bottom padding on the content area.
		if (display.getHeight() <= 480) {
			((LinearLayout) findViewById(R.id.content)).setPadding(0, 0, 0, 40);
		}

		db = new DatabaseHelper(this);

		usuario = db.getConfig("nombre");
		correo = db.getConfig("mail");

		textarea = (EditText) findViewById(R.id.question);

		int origin = getIntent().getIntExtra("mx.com.garrinix.mundosabateens.MundoSabaActivity.origin", 0);
		// A non-zero origin extra hides the main menu bar.
		if(origin != 0) {
			findViewById(R.id.mainMenu).setVisibility(View.GONE);
		}

		FontTextView textStyle = (FontTextView) findViewById(R.id.fontTextView1);
		textStyle.setText(Html.fromHtml(getString(R.string.txtSendquestion_1)));

		findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnSendQuestion).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				message = textarea.getText().toString();
				// Only an empty string is rejected, so a question made only of spaces is still
				// sent.
				if (message.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendQuestionActivity.this);
					builder.setTitle("¡Ups! Tenemos un problema.");
					builder.setMessage("Es necesario que escribas tu pregunta para poder continuar.");
					builder.setPositiveButton("OK", null);
					builder.create();
					builder.show();
				} else {
					new SendEmailAsyncTask().execute();
				}
			}
		});
	}

	private class SendEmailAsyncTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog statusDialog;

		@Override
		protected void onPreExecute() {
			statusDialog = new ProgressDialog(SendQuestionActivity.this);
			statusDialog.setTitle("Enviando correo");
			statusDialog.setMessage("Por favor espere");
			statusDialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			statusDialog.setCancelable(false);
			statusDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			MailHelper m = new MailHelper();

			m.setUserName(usuario);
			m.setUserEmail(correo);
			m.setMessage(message);

			Boolean b;

			// Any exception from send() becomes false, and the user then sees the failure message.
			try {
				b = m.send();
			} catch (Exception e) {
				b = false;
				e.printStackTrace();
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			statusDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(SendQuestionActivity.this);
			if (result) {
				// The text box is cleared only after a successful send, so on failure the user can
				// try again without retyping.
				textarea.setText(null);
				builder.setMessage("Tu correo ha sido enviado");
			} else {
				builder.setMessage("Tu correo no se pudo enviar, intentalo mas tarde.");
			}

			builder.setPositiveButton("OK", null);
			builder.create();
			builder.show();
		}

	}
}
