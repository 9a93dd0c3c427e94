/*
 * Shows the terms of use under an information header. The terms are fetched through the API in a
 * background task and rendered as HTML in the terms view once they arrive.
 */
package com.dorsavex.feedz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TermsOfUseActivity extends MasterActivity {
	TextView textView_terms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.fragment_terms_of_use, (ViewGroup)this.findViewById(R.id.main));
		
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.information);
		
		textView_terms = (TextView) findViewById(R.id.textView_terms);
		
		new AsyncTask<Void, Void, String>() {

	        protected String doInBackground(Void... v) {
	        	return API.getInstance().getTerms();
	        }

	        protected void onPostExecute(String s) {
	        	// Html.fromHtml turns the markup in the returned text into styled text; this runs
	        	// on the main thread after the fetch completes.
	        	textView_terms.setText(Html.fromHtml(s));
	        }
			
	    }.execute(null, null, null);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

}
