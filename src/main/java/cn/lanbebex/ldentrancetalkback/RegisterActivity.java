/*
 * Collects a phone number and two password entries and hands the go button to
 * RegisterGoClickListener. RegisterHandler is created with the instance, on the main thread, so it
 * is bound to the main Looper.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

public class RegisterActivity extends Activity {
	EditText passwordEdit;
	EditText passwordEdit2;
	EditText phoneEdit;
	private Button goButton;
	private final String TAG = "RegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		phoneEdit = (EditText) findViewById(R.id.editTextUserName);
		passwordEdit = (EditText) findViewById(R.id.editTextPassword);
		passwordEdit2 = (EditText) findViewById(R.id.editTextPassword2);

		goButton = (Button) findViewById(R.id.imageButtonGO);
		goButton.setOnClickListener(new RegisterGoClickListener(this));
	}

	Handler handler = new RegisterHandler(this);

}
