/*
 * Turns a list of Message objects into list rows. Title rows show an establishment name, which is
 * fetched in the background when it is missing. Message rows show the date or sender, the content,
 * the category, a link, a delete checkbox and a two-step report button. A boolean array parallel
 * to the list keeps each row's checkbox state when rows are rebuilt. toggleCheckboxs shows or
 * hides the boxes and clears every mark, and isChecked lets callers read the marks by position.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class MessagesAdapter extends ArrayAdapter<Message>{
	private final Context context;
	private final List<Message> objects;

	private boolean isCheckboxesVisible;
	/**
	 * One flag per list position, sized from the list length when the adapter is built.
	 */
	private boolean[] checked;
	
	public MessagesAdapter(Context context, List<Message> objects) {
		super(context, R.layout.categoryactivityitemrow, objects);
		this.context = context;
        this.objects = objects;
        
        checked = new boolean[objects.size()];
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		TextView textView_title, textView_url;

		Message msg = objects.get(position);
		
		// A fresh row is inflated on every call, so the text and listeners set below always belong
		// to this position.
		if (msg.isTitle()) {
			rowView = inflater.inflate(R.layout.messageitemtitle, parent, false);
			textView_title = (TextView) rowView.findViewById(R.id.title);
			// A null title means the name must be fetched; type 1 goes to getEstablishmentTitle,
			// and the task fills this view when it finishes.
			if (msg.getTitle() == null)
				new GetEstablishmentNameTask().execute(textView_title, msg.getEstablishmentID(), 1);
			else
				textView_title.setText(msg.getTitle());
		} else {
			rowView = inflater.inflate(R.layout.messageitemrow, parent, false);
			TextView textView_date = (TextView) rowView.findViewById(R.id.date);
			TextView textView_category = (TextView) rowView.findViewById(R.id.category);
			textView_url = (TextView) rowView.findViewById(R.id.url);
			TextView textView_content = (TextView) rowView.findViewById(R.id.content);
			final CheckBox checkBox_delete = (CheckBox) rowView.findViewById(R.id.checkBox_delete);
			
			final TextView textView_button_stage1 = (TextView) rowView.findViewById(R.id.textView_button_stage1);
			final TextView textView_button_stage2_1 = (TextView) rowView.findViewById(R.id.textView_button_stage2_1);
			final TextView textView_button_stage2_2 = (TextView) rowView.findViewById(R.id.textView_button_stage2_2);
			
			// Headline rows show the full date. Breaking-news rows show the sender's name in the
			// date view instead, fetched with type 2. Any other type leaves both the date and the
			// content empty.
			if (msg.getType() == 1) /* headline */ {
				textView_date.setText(Utils.getFullDateFromTimestamp(context, msg.getDate()));
				textView_content.setText(msg.getContent());
			} else if (msg.getType() == 2) /* breaking news */ {
				new GetEstablishmentNameTask().execute(textView_date, msg.getEstablishmentID(), 2);
                textView_content.setText(msg.getContent());
            }
			
			textView_category.setText(msg.getCategory());
			// Only valid URLs get a link. The anchor text is the mask when it is non-empty: a mask
			// of "Read more" shows "Read more", and an empty mask shows the URL itself.
			if (URLUtil.isValidUrl(msg.getURL())) {
                // if the url does not have a mask, display the regular url
                if (msg.getURLMask().length() == 0)
                    textView_url.setText(Html.fromHtml("<a href=\"" + msg.getURL() + "\">" + msg.getURL() + "</a>"));
                else // otherwise, display the masked text
                    textView_url.setText(Html.fromHtml("<a href=\"" + msg.getURL() + "\">" + msg.getURLMask() + "</a>"));
			}
			// Without this, taps on the anchor would not open the link.
			textView_url.setMovementMethod(LinkMovementMethod.getInstance());

			if (this.isCheckboxesVisible)
				checkBox_delete.setVisibility(View.VISIBLE);
			else
				checkBox_delete.setVisibility(View.GONE);
			
			// Restores the mark from the shared array, since the new row view would otherwise
			// start unchecked.
			checkBox_delete.setChecked(checked[position]);
			checkBox_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked())
						checked[position] = true;
					else
						checked[position] = false;
				}
			});
			
			// Report flow: the first tap swaps the single button for two; stage2_1 backs out and
			// stage2_2 confirms.
			textView_button_stage1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textView_button_stage1.setVisibility(View.GONE);
					textView_button_stage2_1.setVisibility(View.VISIBLE);
					textView_button_stage2_2.setVisibility(View.VISIBLE);
				}
			});
			
			textView_button_stage2_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textView_button_stage1.setVisibility(View.VISIBLE);
					textView_button_stage2_1.setVisibility(View.GONE);
					textView_button_stage2_2.setVisibility(View.GONE);
				}
			});
			
			textView_button_stage2_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textView_button_stage1.setVisibility(View.VISIBLE);
					textView_button_stage2_1.setVisibility(View.GONE);
					textView_button_stage2_2.setVisibility(View.GONE);
					
					// A confirmed row turns green, shows a thank-you text and stops taking taps.
					textView_button_stage1.setBackgroundColor(Color.parseColor("#1FAA09"));
					textView_button_stage1.setText(R.string.thanks_for_report);
					textView_button_stage1.setClickable(false);
					
					// Sends the report by realID off the UI thread; the result is not used.
					new AsyncTask<Void, Void, Void>() {
						
						@Override
						protected Void doInBackground(Void... params) {
							// report the message
							API.getInstance().reportNotification(msg.getRealID());
							return null;
						}
						
					}.execute(null, null, null);
				}
			});
		}
		
		return rowView;
	}
	
	public boolean isChecked(int position) {
		return checked[position];
	}
	
	/**
	 * Each toggle clears every mark, so showing the boxes again starts with none checked, and then
	 * all rows are redrawn.
	 */
	public void toggleCheckboxs() {
		this.isCheckboxesVisible = !this.isCheckboxesVisible;
		
		// initialize the checked array to be all false
		for (int i = 0; i < this.checked.length; i++)
			checked[i] = false;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Looks up an establishment by ID in the background. If it is found, the task writes a
	 * "received from" line into the given view and makes that view open the establishment. Its
	 * parameters are the view, the establishment ID and the title type, in that order.
	 */
	private class GetEstablishmentNameTask extends AsyncTask<Object, Integer, Pair<String, Establishment>> {
        TextView textView_title;

        @Override
		protected Pair<String, Establishment> doInBackground(Object... params) {
			textView_title = (TextView) params[0];
			int estid = (Integer) params[1];
            int type = (Integer) params[2];
            API api = API.getInstance();
            Establishment e = api.getEstablishment(estid);
			// A missing establishment yields null, which leaves the view unchanged.
			return e == null ? null : new Pair<String, Establishment>(api.getEstablishmentTitle(estid, type), e);
		}
		
		@Override
        protected void onPostExecute(final Pair<String, Establishment> result) {
			if (result != null) {
				// Only the label part is forced to black; the name keeps the view's own color.
				textView_title.setText(Html.fromHtml("<font color=\"#000000\">" + context.getString(R.string.received_from) + "</font> " + result.first));
				
				textView_title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in = new Intent(context, EstablishmentActivity.class);
						in.putExtra("est", result.second);
						context.startActivity(in);
						
					}
				});
			}
		}
	}

}
