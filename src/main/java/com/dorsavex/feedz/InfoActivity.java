/*
 * Builds the information screen on top of the shared MasterActivity layout: it inflates the info
 * layout into the main container, sets the header icon and title, then fetches the info text off
 * the UI thread and shows it rendered from HTML.
 */
package com.dorsavex.feedz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Control the information screen.
 */
public class InfoActivity extends MasterActivity {

	TextView textView_information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because it sets the master layout that holds R.id.main and the header
		// views used below.
		super.onCreate(savedInstanceState);
		
		View.inflate(this, R.layout.activity_info, (ViewGroup) findViewById(R.id.main));
		
		// Load the header icon and text
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.information);
		
		// The info screen text view
		textView_information = (TextView) findViewById(R.id.textView_information);
		
		// Load the info
		new AsyncTask<Void, Void, String>(){
			
			@Override
			protected String doInBackground(Void... params) {
				return API.getInstance().getInfo();
			}
			
			@Override
			protected void onPostExecute(String result) {
				textView_information.setText(Html.fromHtml(result));
			}
		}.execute(null, null, null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

}
