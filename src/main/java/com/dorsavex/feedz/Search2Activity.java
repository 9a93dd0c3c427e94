/*
 * Collects an establishment name and hands it to SearchActivity as the "estName" extra. The same
 * intent is built from either the keyboard's search action or the search button, and both skip the
 * transition animation. The layout is inflated into the main container that MasterActivity
 * provides, and the text field opens focused with the soft keyboard shown.
 */
package com.dorsavex.feedz;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class Search2Activity extends MasterActivity {
	private EditText searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.activity_search2, (ViewGroup)this.findViewById(R.id.main));

		hideCurrentPage();
		
		final ImageButton searchButton = (ImageButton) findViewById(R.id.imageButton_search);
		searchText = (EditText) findViewById(R.id.editText_search);

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed; returning false for any other action
				// lets the field keep its default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String establishmentName = searchText.getText().toString();
					Intent i = new Intent(Search2Activity.this, SearchActivity.class);
					i.putExtra("estName", establishmentName);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
					handled = true;
				}
				return handled;
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String establishmentName = searchText.getText().toString();
				Intent i = new Intent(Search2Activity.this, SearchActivity.class);
				i.putExtra("estName", establishmentName);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		});
		
		// Focusing the field and then asking the window for a visible soft input state opens the
		// keyboard on entry, ready for typing.
		searchText.requestFocus();
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

}
