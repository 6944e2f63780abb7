package mx.com.garrinix.mundosabateens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Registro de la primera vez: el mismo formulario y servicio que AddMailActivity, pero después
 * sigue a LikeActivity. Saltarlo guarda nombre y mail vacíos y sigue igual.
 */
public class ContactActivity extends AddMailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and mail stay empty until the service accepts them.
				successLogin();
			}
		});
	}

	@Override
	protected Intent nextIntent() {
		Intent intent = new Intent(this, LikeActivity.class);
		intent.putExtra("origin", "ContactActivity");
		return intent;
	}
}
