package com.dorsavex.feedz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The main Activity displays a grid of all the avaliable Fields.
 * In the main Activity user can search for an Establishment or load all the subscriptions of
 * a specific Field.
*/
public class MainActivity extends MasterActivity {

	private GridView gridView_Fields;
	private EditText searchText;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflate the layout in the placeholder
		View.inflate(this, R.layout.activity_main, (ViewGroup) findViewById(R.id.main));
		
		// Hide the header navigation buttons (Next, Back,...)
		hideHeaderNavigation();
		
		// Hide the "Current Page" text
		hideCurrentPage();
		
		// The gridView
		gridView_Fields = (GridView) findViewById(R.id.gridView_Fields);

		// Search Establishment 
		searchText = (EditText) findViewById(R.id.editText_search);
		ImageButton searchButton = (ImageButton) findViewById(R.id.imageButton_search);

		// Progress bar which is displayed while the fields are loaded
		progressBar = (ProgressBar) findViewById(R.id.progressBar_Fields);
		// Stays hidden until TaskGetFields.onPreExecute shows it.
		progressBar.setVisibility(View.GONE);

		// Add listener to the search text
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action opens the search. Returning false for any
				// other action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Get the text and open the search activity with that text
					String establishmentName = searchText.getText().toString();
					Intent in = new Intent(MainActivity.this , SearchActivity.class);
					in.putExtra("estName", establishmentName);
					in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(in);
					return true;
				}

				return false;
			}
		});

		// Add listener to the search button
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the keyboard search action. An empty query still opens SearchActivity.
				String establishmentName = searchText.getText().toString();
				Intent in = new Intent(MainActivity.this , SearchActivity.class);
				in.putExtra("estName", establishmentName);
				in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(in);
			}
		});

		// Add listener to the gridView so that when the user click on the field, the field's
		// subscription will be loaded
		gridView_Fields.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent in = new Intent(MainActivity.this , SearchActivity.class);
				// A grid click always sends an empty name together with the chosen Field and its
				// logo URL.
				in.putExtra("estName", "");
				// For a GridView, getAdapter().getItem and getItemAtPosition return the same Field
				// at this position.
				in.putExtra("field", (Field) gridView_Fields.getAdapter().getItem(position));
				in.putExtra("logoURL", ((Field) gridView_Fields.getItemAtPosition(position)).getLogoURL());

				in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				startActivity(in);
				// Must follow startActivity to take effect. It replaces the animation of this one
				// transition.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}

		});

		// Load all the field names and images
		new TaskGetFields().execute(null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	/**
	 * Get the fields and their icons
	 *
	 */
	private class TaskGetFields extends AsyncTask<Void, Integer, ArrayList<Field>> {
		
		/**
		 * Runs on the UI thread before the download. The grid stays hidden until onPostExecute has
		 * set the adapter.
		 */
		@Override
		protected void onPreExecute() {
			gridView_Fields.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Download the Field's names and icons
		 */
		@Override
		protected ArrayList<Field> doInBackground(Void... params) {
			// Runs off the UI thread, so the network call does not block the screen.
			return API.getInstance().getFields();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ArrayList<Field> result) {
			
			// Runs on the UI thread, the only place where the adapter may be set and the views
			// swapped.
			FieldsAdapter fieldsAdapter = new FieldsAdapter(MainActivity.this, result);
			
			gridView_Fields.setAdapter(fieldsAdapter);
			
			progressBar.setVisibility(View.GONE);
			gridView_Fields.setVisibility(View.VISIBLE);
			
		}

	}
	
	/**
	 * When the activity receives a new intent, it is stored as the activity's current intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Without this, getIntent() keeps returning the intent that first created the activity.
		// The Home button's SINGLE_TOP intent arrives here when MainActivity is already on top.
		setIntent(intent);
	}
	
}
