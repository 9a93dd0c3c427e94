/*
 * Shows one establishment and a list of its categories, taking "est" and optionally "category" and
 * "field" from the intent extras. When no field is passed, the activity asks API for the
 * establishment's field in the background and fills the header once it arrives; a header tap then
 * opens SearchActivity for that field. CategorySearchTask loads the children of the given
 * category, or of id 1 when none is given, and places the current category at position 0. Tapping
 * a child that has children starts another EstablishmentActivity, so drilling down stacks screens,
 * and tapping position 0 below the top level finishes the current screen.
 */
package com.dorsavex.feedz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class EstablishmentActivity extends MasterActivity {
	
	/**
	 * Must be present in the extras, since onCreate reads it without a null check.
	 */
	private Establishment est;
	/**
	 * Null until it is passed in or fetched. A child screen started before the fetch completes
	 * receives null, so it fetches the field itself.
	 */
	private Field field;
	private ListView listView_categories;
	private ProgressBar progressBar_categories;
	/**
	 * The category being shown; null means the top level, which this code treats as id 1.
	 */
	private Category parent;
	private BitmapManager bitmapManager;
	private View view_divider1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View.inflate(this, R.layout.activity_establishment, (ViewGroup)findViewById(R.id.main));
		bitmapManager = new BitmapManager(this);
		
		Bundle b = getIntent().getExtras();
		est = (Establishment) b.get("est");
		parent = (Category) b.get("category");
		field = (Field) b.get("field");
		
		((TextView) findViewById(R.id.textView_name)).setText(est.getName());
		((TextView) findViewById(R.id.textView_address)).setText(est.getAddress());
		((TextView) findViewById(R.id.textView_phone)).setText(est.getPhone());
		
		view_divider1 = findViewById(R.id.view_divider1);
		listView_categories = (ListView) findViewById(R.id.listView_categories);
		
		// INVISIBLE views still take up space, so the divider and the list are re-anchored below
		// the name and the address to close the gap.
		if(est.getOpeningText().length() > 0)
			((TextView) findViewById(R.id.textView_short_description)).setText(est.getOpeningText());
		else {
			findViewById(R.id.textView_short_description).setVisibility(View.INVISIBLE);
			findViewById(R.id.imageView_exclemation_mark).setVisibility(View.INVISIBLE);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_divider1.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.textView_name);
			view_divider1.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams) listView_categories.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.textView_address);
			listView_categories.setLayoutParams(params);
		}
		
		progressBar_categories = (ProgressBar) findViewById(R.id.progressBar_categories);
		
		//Load the field data.
		
		final int fWidth = (int) Utils.getPixelFromDP(69, this);
		final int fHeight = (int) Utils.getPixelFromDP(43, this);
		
		if(field != null) {
			bitmapManager.loadBitmap("http://admin.dineguide.example" + field.getLogoURL(), imageView_fieldIcon, fWidth, fHeight);
			textView_fieldNameHeader.setText(field.getName());
		}
		else {
			new AsyncTask<Integer, Void, Field>() {

				@Override
				protected Field doInBackground(Integer... arg0) {
					return API.getInstance().getFieldForEstablishment(arg0[0]);
				}

				@Override
				protected void onPostExecute(Field f) {
					// A null result leaves the header unchanged and field null, so a header tap
					// keeps doing nothing.
					if(f == null) return;
					bitmapManager.loadBitmap("http://admin.dineguide.example" + f.getLogoURL(), imageView_fieldIcon, fWidth, fHeight);
					textView_fieldNameHeader.setText(f.getName());
					// Set last, on the main thread, so the click listener only ever sees a field
					// whose header is already filled.
					field = f;
				}
				
			}.execute(est.getID());
		}
		
		// Opens the search screen for this field with an empty name filter, once the field is known.
		textView_fieldNameHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(field == null) return;
				Intent in = new Intent(EstablishmentActivity.this,
						SearchActivity.class);
				in.putExtra("estName", "");
				in.putExtra("field", field);
				in.putExtra("logoURL", field.getLogoURL());
				in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(in);
			}
		});

		// Passed as the third value to getCategories through CategorySearchTask.
		int deviceid = API.getDeviceID(this);

		if (parent == null) {
			// At the top level the children of category 1 are loaded, which matches the master
			// entry that onPostExecute puts first.
			new CategorySearchTask().execute(new Integer[] { est.getID(), 1, deviceid});
		} else {
			// Inside a sub-category, the address, phone and description are hidden, and the
			// divider moves up under the name.
			new CategorySearchTask().execute(new Integer[] { est.getID(), parent.getID(), deviceid });
			
			//Hide some elements.
			findViewById(R.id.view_divider2).setVisibility(View.GONE);
			findViewById(R.id.textView_address).setVisibility(View.GONE);
			findViewById(R.id.textView_phone).setVisibility(View.GONE);
			findViewById(R.id.imageView_exclemation_mark).setVisibility(View.GONE);
			findViewById(R.id.textView_short_description).setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_divider1.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.textView_name);
			view_divider1.setLayoutParams(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.establishment, menu);
		return true;
	}

	private class CategorySearchTask extends
			AsyncTask<Integer, Integer, ArrayList<Category>> {

		/**
		 * Runs on the main thread before the fetch, swapping the list for the progress bar until
		 * onPostExecute swaps them back.
		 */
		protected void onPreExecute() {
			listView_categories.setVisibility(View.GONE);
			progressBar_categories.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Category> doInBackground(Integer... params) {
			return API.getInstance().getCategories(params[0], params[1], params[2]);
		}

		protected void onProgressUpdate(Integer... values) {
			progressBar_categories.setProgress(values[0]);
		}

		protected void onPostExecute(ArrayList<Category> cats) {
			// Position 0 is always the category being shown: either the passed parent or a made-up
			// master entry with id 1 and a label from resources. The fetched children follow it.
			ArrayList<Category> categories = new ArrayList<Category>();

			if (parent != null) {
				categories.add(parent);
			} else {
				categories.add(new Category(1,
						getString(R.string.master_category), false));
			}

			// Inserting at size() appends, so the current category stays first.
			categories.addAll(categories.size(), cats);

			final CatAdapter adapter = new CatAdapter(
					EstablishmentActivity.this, categories, est);
			listView_categories.setAdapter(adapter);
			listView_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// For example, at the top level row 0 has id 1, so tapping it does nothing;
					// one level down it finishes this screen with a slide animation and returns to
					// the previous EstablishmentActivity.
					Category c = adapter.getItem(position);
					
					if (position == 0) { // This is the current category.
						if (c.getID() != 1) { // Check if the master category,
											// if not, then finish the activity.
							EstablishmentActivity.this.finish();
							EstablishmentActivity.this
									.overridePendingTransition(
											R.anim.slide_in_rtl,
											R.anim.slide_out_rtl);
						}
					} else if (c.hasChild()) { // Check if item has child, if yes, start the establishment activity.
						// If no, leave it be, this item is probably a title.
						Intent in = new Intent(EstablishmentActivity.this,
								EstablishmentActivity.class);
						// The child screen gets the same establishment and field, with the tapped
						// category as its parent, so it loads that category's children.
						in.putExtra("est", est);
						in.putExtra("field", field);
						in.putExtra("category", c);
						EstablishmentActivity.this.startActivity(in);
					}
				}

			});
			// The list is shown again only after its adapter and click listener are in place.
			progressBar_categories.setVisibility(View.GONE);
			listView_categories.setVisibility(View.VISIBLE);
		}
	}
}
