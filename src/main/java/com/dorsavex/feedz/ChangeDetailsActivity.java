/*
 * Shows a form for first name, last name, phone and email, prefilled from the "API_PREFS"
 * preferences. On a button tap the fields are checked in that order, and only the first failure's
 * error is shown. When all checks pass, a background task registers the user if API reports no
 * user id and then sends an update. The values are saved locally and a thank-you screen opens only
 * when that update returns true.
 */
package com.dorsavex.feedz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class ChangeDetailsActivity extends MasterActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Adds the form into the R.id.main container instead of replacing the whole content view,
		// and then sets the header icon and title.
		View.inflate(this, R.layout.activity_change_details, (ViewGroup)findViewById(R.id.main));
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.change_details);
		
		final EditText editText_fname = (EditText) findViewById(R.id.editText_fname);
		final EditText editText_lname = (EditText) findViewById(R.id.editText_lname);
		final EditText editText_phone = (EditText) findViewById(R.id.editText_phone);
		final EditText editText_email = (EditText) findViewById(R.id.editText_email);
		
		// Missing keys leave the matching fields blank.
		SharedPreferences prefs = getSharedPreferences("API_PREFS", MODE_PRIVATE);
        editText_fname.setText(prefs.getString("fname", ""));
        editText_lname.setText(prefs.getString("lname", ""));
        editText_phone.setText(prefs.getString("phone", ""));
        editText_email.setText(prefs.getString("email", ""));
		
		Button button_register = (Button) findViewById(R.id.button_register);
		button_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String fname = editText_fname.getText().toString();
				final String lname = editText_lname.getText().toString();
				final String phone = editText_phone.getText().toString();
				final String email = editText_email.getText().toString();
				
				// Names only need to be non-empty, while phone and email go through the Utils
				// checks; the else-if chain stops at the first failure.
				if(fname.length() == 0)
					displayError(R.string.empty_text_error);
				else if(lname.length() == 0)
					displayError(R.string.empty_text_error);
				else if(!Utils.isPhoneValid(phone))
					displayError(R.string.invalid_phone_error);
				else if(!Utils.isEmailValid(email))
					displayError(R.string.invalid_email_error);
				else {
					// The API calls run in doInBackground, off the main thread.
					new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected Boolean doInBackground(Void... arg0) {
							// This id is used only for registration; the update call below reads
							// the device id again.
							int deviceid = API.getDeviceID(ChangeDetailsActivity.this);
							
							//If user is not registered, register him.
							if(API.getUserID(ChangeDetailsActivity.this) == -1)
								API.getInstance().registerUser(fname, lname, phone, email, deviceid);
							
							// The update runs even right after a registration, and only its result
							// decides success; the value returned by registerUser is not used.
							return API.getInstance().updateUser(fname, lname, phone, email, API.getDeviceID(ChangeDetailsActivity.this));
						}

						@Override
						protected void onPostExecute(Boolean result) {
							// On false nothing is saved and no screen opens, so the form stays as
							// typed.
							if(result) {
								// Runs only after the server update returned true.
								API.saveDetailsLocal(ChangeDetailsActivity.this, fname, lname, phone, email);
								
								//Display "Thank you" screen.
								Intent in = new Intent(ChangeDetailsActivity.this, ThankYou2Activity.class);
								startActivity(in);
							}
						}
					}.execute(null, null, null);
				}
			}
		});

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.change_details, menu);
		return true;
	}

}
