/*
 * Lets the user register a name and mail address with a remote signup service, then moves on to
 * the question screen. A click on the accept button checks connectivity, non-empty fields and mail
 * format, and only then calls registroRest. That starts the RegistroSaba task, which shows a
 * progress dialog, posts the form through getJson off the UI thread and parses the JSON "result"
 * and "message". On result 1, successLogin stores the name and mail as config rows and opens
 * SendQuestionActivity. Any other outcome shows the message as a toast. The task reaches the
 * activity through mActivity, which onCreate sets before any click can start it.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.util.ConnectionDetector;
import mx.com.garrinix.mundosabateens.view.FontTextView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class AddMailActivity extends Activity {

	private EditText txtNombre;
	private EditText txtEmail;
	private FontTextView btnAceptarContacto;

	private String nombre;
	private String email;

	private AlertDialog.Builder dialogo;

	/**
	 * Matches a local part of 1 to 256 letters, digits or + . _ % - characters, an "@", a first
	 * domain label that starts alphanumeric and has up to 65 characters, then one or more
	 * dot-prefixed labels of up to 26 characters each.
	 */
	public static final Pattern EMAIL_ADDRESS = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "("
					+ "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
					+ ")+"
					);
	
	/**
	 * Delegates to Android's Patterns.EMAIL_ADDRESS and requires the whole string to match, so
	 * surrounding spaces fail; the click handler trims the text before calling.
	 */
	static boolean validEmail(String email){
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_mail);
		super.onCreate(savedInstanceState);

		dialogo = new AlertDialog.Builder(this);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		if (display.getHeight() <= 480) {
			LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout1);
			linear.setPadding(0, 0, 0, 40);
		}

		// The task's progress dialog and toast use this reference as their context, so it must be
		// set before the accept button can start a registration.
		this.mActivity = this;

		// Rebuilds pendingAction from the name saved in onSaveInstanceState; valueOf accepts only
		// an existing constant name, and NONE is the only one.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}

		txtNombre = (EditText) findViewById(R.id.nombre);
		txtEmail = (EditText) findViewById(R.id.email);
		btnAceptarContacto = (FontTextView) findViewById(R.id.btnAceptarContacto);

		// Both stay empty until the server accepts the registration; onPostExecute fills them just
		// before successLogin saves them.
		nombre = "";
		email = "";

		btnAceptarContacto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // Checks run in order (connection, both fields non-empty, mail format), and each
                // failure reuses the single dialog builder with its own message; only when all
                // pass does registration start.
                if(connectionDetector.isConnectedToInternet()) {
                    if (!txtNombre.getText().toString().matches("") && !txtEmail.getText().toString().matches("")){

                        if (!validEmail(txtEmail.getText().toString().trim())) {

                            dialogo.setTitle("Alerta");
                            dialogo.setMessage("Tu mail no es válido.");
                            dialogo.setPositiveButton("Aceptar", null);
                            dialogo.show();
                        } else {
                            registroRest();
                        }
                    } else {

                        dialogo.setTitle("Alerta");
                        dialogo.setMessage("Escribe tu nombre y mail.");
                        dialogo.setPositiveButton("Aceptar", null);
                        dialogo.show();
                    }
                } else {

                    dialogo.setTitle("Alerta");
                    dialogo.setMessage("Es necesario estar conectado a Internet.");
                    dialogo.setPositiveButton("Aceptar", null);
                    dialogo.show();
                }
			}
		});

		findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private enum PendingAction {
		NONE;
	}

	private PendingAction pendingAction = PendingAction.NONE;
	private final String PENDING_ACTION_BUNDLE_KEY = "mx.com.garrinix.mundosabateens.AddMailActivity:PendingAction";
	/**
	 * Created during field initialisation with this activity as its context, so it is ready before
	 * onCreate attaches the click listener that uses it.
	 */
	ConnectionDetector connectionDetector = new ConnectionDetector(this);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	private void registroRest() {
		// The task receives the application context, but its dialogs use mActivity instead.
		String URL_REGISTER = "https://devmobile.example/_ws/signup.php";
		RegistroSaba rs = new RegistroSaba(this.getApplicationContext());
		rs.execute(URL_REGISTER);
	}

	/**
	 * Saves the accepted name and mail as "nombre" and "mail" config entries, opens the next
	 * screen, then finishes so Back does not return to this form.
	 */
	protected void successLogin() {
		DatabaseHelper db = new DatabaseHelper(this);

		// Save the config values
		db.setConfig(new Config("nombre", nombre));
		db.setConfig(new Config("mail", email));

		startActivity(nextIntent());

		finish();
	}

	/**
	 * The screen that follows a registration: here the send question page.
	 */
	protected Intent nextIntent() {
		Intent myIntent = new Intent(this, SendQuestionActivity.class);
		myIntent.putExtra("origin", "ContactActivity");
		return myIntent;
	}

	private String resultJSON;
	/*
	 * Send registration data to the server and return its response,
	 * or null on failure. @param url: address of the server
	 */
	private String getJson(String url) {
		// CONNECT WITH THE SERVER TO REGISTER
		HttpParams httpParams = new BasicHttpParams();
		// Only the connection timeout (7000 ms) is set here; reading the response is not limited
		// by this setting.
		HttpConnectionParams.setConnectionTimeout(httpParams, 7000);

		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("name", txtNombre.getText()
				.toString()));
		nameValuePairs.add(new BasicNameValuePair("mail", txtEmail.getText()
				.toString()));

		// SEND REGISTER DATA TO SERVER.
		try {
			// An encoding failure is only printed, and execution continues to send the request.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder strBuilder = new StringBuilder();
		try {
			HttpResponse response = httpClient.execute(httpPost);

			int statusCode = response.getStatusLine().getStatusCode();

			// Only status 200 returns a body; its lines are joined without separators. Any other
			// status or an I/O error falls through to return null.
			if (statusCode == 200) {

				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					strBuilder.append(line);
				}
				reader.close();

				return strBuilder.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private AddMailActivity mActivity;

	/**
	 * Reports its outcome through the result and message fields, not the return value, which is
	 * always null. onPreExecute and onPostExecute run on the UI thread, and doInBackground does
	 * the network call and parsing.
	 */
	class RegistroSaba extends AsyncTask<String, Void, String> {
		private ProgressDialog progress;
		private int result;
		private String message;
		Context context;

		public RegistroSaba(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(mActivity);
			progress.setTitle("Cargando");
			progress.setMessage("Por favor, espera...");
			progress.setCanceledOnTouchOutside(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				resultJSON = getJson(arg0[0]);

				// A null or non-JSON response throws here and lands in the catch, which sets the
				// generic message; result keeps any value set before the throw, 0 if none, so a
				// body with result 1 but no "message" still takes the success path.
				JSONObject mJsonObject = new JSONObject(resultJSON);
				result = mJsonObject.getInt("result");
				message = mJsonObject.getString("message");

			} catch (Exception e) {
				message = "No pudimos registrarte, inténtalo más tarde.";
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String cadena) {

			progress.dismiss();

			// Only 1 counts as success; any other value, including the default 0, shows message as
			// a toast.
			switch (result) {
			case 1:
				// registration accepted by server
				nombre = txtNombre.getText().toString();
				email = txtEmail.getText().toString();
				
				successLogin();
				break;

			default:
				Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

}
