/*
 * Builds list rows for a mixed list of CategoryActivity items: title items get a heading view, and
 * other items get a row with a name, a pending-approval label and an optional delete checkbox.
 * Checkbox marks live in a boolean array indexed by list position and sized once from the list
 * given to the constructor. toggleCheckboxs flips whether the checkboxes are visible, clears every
 * mark and redraws the list. For each title row, an AsyncTask fetches the establishment through
 * API off the main thread and then makes the heading open EstablishmentActivity with it.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class CategoryActivityAdapter extends ArrayAdapter<CategoryActivity> {
	
	private final Context context;
	private final List<CategoryActivity> objects;
	
	/**
	 * One flag per item position, all false at first; the checkbox click listener writes it and
	 * isChecked reads it.
	 */
	private boolean[] checked;
	/**
	 * Shared by every non-title row and changed only by toggleCheckboxs.
	 */
	private boolean isCheckboxesVisible;
	
	public CategoryActivityAdapter(Context context, List<CategoryActivity> objects) {
		super(context, R.layout.categoryactivityitemrow, objects);
		this.context = context;
		this.objects = objects;
		checked = new boolean[objects.size()];
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		CategoryActivity ca = objects.get(position);
		View rowView;
		// convertView is not reused, so each call inflates a fresh view of the layout that matches
		// the item's kind.
		if(ca.isTitle()) {
			rowView = layoutInflater.inflate(R.layout.categoryactivityitemtitle, parent, false);
			
			TextView textView_title = (TextView) rowView.findViewById(R.id.title);
			textView_title.setText(ca.getName());
			
			// The heading's click listener is attached only after the establishment lookup
			// finishes, so a tap before then does nothing.
			new SetClickable().execute(textView_title, ca.getEstID());
		}
		else {		
			rowView = layoutInflater.inflate(R.layout.categoryactivityitemrow, parent, false);
			TextView textView_activityName = (TextView) rowView.findViewById(R.id.activityName);
			TextView textView_isApprovedYet = (TextView) rowView.findViewById(R.id.isApprovedYet);
			CheckBox checkBox_delete = (CheckBox) rowView.findViewById(R.id.checkBox_delete); 
			if(isCheckboxesVisible)
				checkBox_delete.setVisibility(View.VISIBLE);
			else
				checkBox_delete.setVisibility(View.GONE);
			// A freshly inflated checkbox starts unchecked, so the stored mark is restored here.
			checkBox_delete.setChecked(checked[position]);
			
			textView_activityName.setText(ca.getName());
			
			// position is final, so each listener writes to the slot of the row it was built for.
			checkBox_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(((CheckBox)v).isChecked())
						checked[position] = true;
					else
						checked[position] = false;
				}
			});
			
			// The label is only ever made visible here, so approved items keep whatever visibility
			// the layout gives it.
			if(!ca.isApproved())
				textView_isApprovedYet.setVisibility(View.VISIBLE);
		}
		
		return rowView;
	}
	
	public boolean isChecked(int position) {
		return checked[position];
	}
	
	/**
	 * Because the marks are cleared on every toggle, hiding the checkboxes and showing them again
	 * starts with nothing selected; notifyDataSetChanged makes getView rebuild the rows with the
	 * new visibility.
	 */
	public void toggleCheckboxs() {
		isCheckboxesVisible = !isCheckboxesVisible;
		
		for(int i = 0; i < checked.length; i++)
			checked[i] = false;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Expects params[0] to be the heading TextView and params[1] to be the establishment id as an
	 * Integer.
	 */
	private class SetClickable extends AsyncTask<Object, Integer, Establishment> {
		TextView textView_title;
		@Override
		protected Establishment doInBackground(Object... params) {
			// The view is kept in a field so that onPostExecute, which runs on the main thread,
			// can attach the listener to it.
			textView_title = (TextView) params[0];
			return API.getInstance().getEstablishment((Integer) params[1]);

		}

		protected void onPostExecute(final Establishment result) {
			textView_title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in = new Intent(context, EstablishmentActivity.class);
					// Establishment is Serializable, so it travels whole as the "est" extra that
					// EstablishmentActivity reads back.
					in.putExtra("est", result);
					context.startActivity(in);
				}
			});
		}
	}


}
