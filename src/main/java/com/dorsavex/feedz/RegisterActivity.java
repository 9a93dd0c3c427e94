/*
 * Registers a new user and then subscribes the device to one category. On a press, the four fields
 * are checked in turn and only the first failing check shows its error. When all four pass, a
 * background task registers the user. A result of -1 ends the task there and the screen stays as
 * it is. Otherwise the user ID and details are saved locally, the category is registered for the
 * device, and ThankYouActivity opens with the establishment, the login flag and the category name.
 */
package com.dorsavex.feedz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Takes a new user's details, registers the user and the category chosen in CatAdapter. Extras:
 * "est", "loginrequired" and "category".
 */
public class RegisterActivity extends MasterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View.inflate(this, R.layout.activity_register, (ViewGroup)findViewById(R.id.main));
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.register);
		
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, because getExtras returns null without them and this line
		// would then throw.
		final Establishment est = (Establishment) extras.get("est");
		final boolean loginRequired = extras.getBoolean("loginrequired");
		final Category category = (Category) extras.get("category");
		
		final EditText editText_fname = (EditText) findViewById(R.id.editText_fname);
		final EditText editText_lname = (EditText) findViewById(R.id.editText_lname);
		final EditText editText_phone = (EditText) findViewById(R.id.editText_phone);
		final EditText editText_email = (EditText) findViewById(R.id.editText_email);
		
		findViewById(R.id.textView_termsOfUse).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this, TermsOfUseActivity.class));
			}
		});
		
		Button button_register = (Button) findViewById(R.id.button_register);
		button_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is read on the UI thread so that the task only uses plain strings.
				final String fname = editText_fname.getText().toString();
				final String lname = editText_lname.getText().toString();
				final String phone = editText_phone.getText().toString();
				final String email = editText_email.getText().toString();
				
				// The same checks, in the same order, as ChangeDetailsActivity.
				if(fname.length() == 0)
					displayError(R.string.empty_text_error);
				else if(lname.length() == 0)
					displayError(R.string.empty_text_error);
				else if(!Utils.isPhoneValid(phone))
					displayError(R.string.invalid_phone_error);
				else if(!Utils.isEmailValid(email))
					displayError(R.string.invalid_email_error);
				else {
					new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected Boolean doInBackground(Void... arg0) {
							int deviceid = API.getDeviceID(RegisterActivity.this);
							int userid = API.getInstance().registerUser(fname, lname, phone, email, deviceid);
							// -1 means the registration failed. Nothing is saved, and
							// onPostExecute then starts nothing.
							if(userid == -1)
								return false;
							
							// The user ID and details are stored only after registerUser succeeds.
							API.setUserID(RegisterActivity.this, userid);
							API.saveDetailsLocal(RegisterActivity.this, fname, lname, phone, email);
							// The category is registered against the device ID, not the user ID,
							// and its result is not used.
							API.getInstance().registerCategory(deviceid, category.getID());
							return true;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							// As CatAdapter opens it for a registered user.
							if(result) {
								Intent in = new Intent(RegisterActivity.this, ThankYouActivity.class);
								in.putExtra("est", est);
								in.putExtra("loginrequired", loginRequired);
								// Only the category's name is passed on, not the Category object.
								in.putExtra("categoryName", category.getName());
								startActivity(in);
							}
						}
					}.execute(null, null, null);
				}
			}
		});
	}
}
