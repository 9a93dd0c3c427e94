/*
 * Shows the device's subscriptions from the backend, grouped under their establishments, and lets
 * the user delete some of them. TaskGetActivities fetches and groups the rows off the UI thread,
 * and its onPostExecute puts a new adapter in place and resets isCheckboxesVisible. The delete
 * button works in two presses. The first press shows the checkboxes. The second collects the
 * checked rows' category IDs and either hides the checkboxes again or runs TaskDeleteActivities,
 * which then runs TaskGetActivities to rebuild the list.
 */
package com.dorsavex.feedz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's subscriptions under their establishments and deletes the selected ones.
 */
public class MyActivitiesActivity extends MasterActivity {

	private ListView listView_activities;
	private CategoryActivityAdapter adapter;
	/**
	 * Holds the rows in adapter order, title rows included, so position i here is position i in
	 * adapter.isChecked(i).
	 */
	private ArrayList<CategoryActivity> activities;
	/**
	 * Mirrors the adapter's checkbox state: toggleCheckboxs flips it, so the two must always
	 * change together.
	 */
	private boolean isCheckboxesVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View.inflate(this, R.layout.activity_my_activities, (ViewGroup)findViewById(R.id.main));
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.my_activities);
		
		listView_activities = (ListView) findViewById(R.id.listView_activities);
		
		Button button_delete = (Button) findViewById(R.id.button_delete);
		button_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The adapter is null until the first fetch finishes, so until then a press does
				// nothing.
				if(adapter == null)
					return;
				
				// The first press shows the checkboxes, the next one deletes the checked rows.
				if(!isCheckboxesVisible) {
					adapter.toggleCheckboxs();
					isCheckboxesVisible = true;
					return;
				}
				
				List<Integer> ids = new ArrayList<Integer>();
				// Every row is scanned by position, title rows included.
				for(int i = 0; i < activities.size(); i++)
					if(adapter.isChecked(i))
						ids.add(activities.get(i).getCategoryID());
				
				// With nothing checked, the second press only hides the checkboxes.
				if(ids.isEmpty()) {
					adapter.toggleCheckboxs();
					isCheckboxesVisible = false;
				} else {
					// The IDs are copied into an int[] because TaskDeleteActivities takes int[]
					// params.
					int[] categories = new int[ids.size()];
					for(int i = 0; i < categories.length; i++)
						categories[i] = ids.get(i);
					new TaskDeleteActivities().execute(categories);
				}
			}
		});
		
		new TaskGetActivities().execute(null, null);
	}
	
	/**
	 * Gets the subscriptions, each establishment's led by a title row with its name.
	 */
	private class TaskGetActivities extends AsyncTask<Void, Void, ArrayList<CategoryActivity>> {

		@Override
		protected ArrayList<CategoryActivity> doInBackground(Void... params) {
			API api = API.getInstance();
			
			// The LinkedHashMap keeps establishments in the order their first subscription
			// arrives. For example, subscriptions a, b and c with establishment IDs 3, 5 and 3
			// give 3:[a, c] and then 5:[b].
			Map<Integer, List<CategoryActivity>> byEstablishment = new LinkedHashMap<Integer, List<CategoryActivity>>();
			for(CategoryActivity ca : api.getMyActivities(API.getDeviceID(MyActivitiesActivity.this))) {
				if(!byEstablishment.containsKey(ca.getEstID()))
					byEstablishment.put(ca.getEstID(), new ArrayList<CategoryActivity>());
				byEstablishment.get(ca.getEstID()).add(ca);
			}
			
			ArrayList<CategoryActivity> rows = new ArrayList<CategoryActivity>();
			for(Map.Entry<Integer, List<CategoryActivity>> e : byEstablishment.entrySet()) {
				// A title row goes before each group, so the example becomes [title 3, a, c, title
				// 5, b].
				rows.add(new CategoryActivity(api.getEstablishmentTitle(e.getKey(), 1), true, e.getKey(), 0, true));
				rows.addAll(e.getValue());
			}
			return rows;
		}

		@Override
		protected void onPostExecute(ArrayList<CategoryActivity> result) {
			// This runs on the UI thread. A new adapter starts with its checkboxes hidden, which
			// is why the flag is reset here.
			activities = result;
			adapter = new CategoryActivityAdapter(MyActivitiesActivity.this, activities);
			isCheckboxesVisible = false;
			listView_activities.setAdapter(adapter);
		}
	}
	
	private class TaskDeleteActivities extends AsyncTask<int[], Void, Void> {

		@Override
		protected Void doInBackground(int[]... params) {
			// params[0] is the array given to execute.
			API.getInstance().deleteActivity(API.getDeviceID(MyActivitiesActivity.this), params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The list is fetched again whatever deleteActivity returned, so it shows what the
			// backend now holds.
			new TaskGetActivities().execute(null, null);
		}
	}
}
