/*
 * Shows establishments that match either a typed name or a field, reading "estName", "field" and
 * "logoURL" from the launching intent. An empty name lists the field's establishments, and a
 * non-empty name runs a text search. A background task hides the list and message, shows the
 * progress bar, fetches the list, and then fills an EstAdapter whose rows open
 * EstablishmentActivity. The header shows the field's name and downloaded logo, or a generic
 * results title and icon when there is no field name.
 */
package com.dorsavex.feedz;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SearchActivity extends MasterActivity{
	
	/**
	 * Field passed in by the caller, possibly null; it is forwarded to EstablishmentActivity when
	 * a result is clicked.
	 */
	private Field field;
	
	private ListView resultList;
	private TextView resultText;
	private ProgressBar searchProgress;
	
	private View firstDivider;
	
	private Bitmap fieldImage;
	
	private BitmapManager bitmapManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.activity_search, (ViewGroup)this.findViewById(R.id.main));
		
		bitmapManager = new BitmapManager(this);

		resultList = (ListView) findViewById(R.id.listView_estSearchResult);
		resultText = (TextView) findViewById(R.id.textView_result_description);


		searchProgress = (ProgressBar) findViewById(R.id.progressBar_search);
		firstDivider = findViewById(R.id.view_firstDivider);

		// Everything but the progress bar starts hidden until the search task reports.
		resultList.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		firstDivider.setVisibility(View.GONE);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Drawable d = Drawable.createFromXml(getResources(), getResources().getXml(R.drawable.divider));
				resultList.setDivider(d);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The divider gets an explicit 1dp height converted to pixels; for example, at density
			// 2.0 this is 2 pixels, and the cast truncates a value such as 1.5 to 1.
			resultList.setDividerHeight((int)Utils.getPixelFromDP(1, this));
		}
		
		Bundle extras = this.getIntent().getExtras();
		field = (Field) extras.get("field");
		String estName = extras.getString("estName");
		// A missing field becomes an empty name, which later selects the generic header and icon.
		String fieldName = field!=null?field.getName():"";	
		String logoURL = extras.getString("logoURL");
		
		if(fieldName!=null && fieldName.length()>0) {
			textView_fieldNameHeader.setText(fieldName);
			new AsyncTask<String, Void, Bitmap>() {

		        protected Bitmap doInBackground(String... urls) {
		        	// The "logoURL" path is appended to a fixed host and downloaded off the main
		        	// thread; the bitmap is kept in fieldImage as well as returned for the header
		        	// icon.
		        	fieldImage = bitmapManager.downloadBitmap("http://admin.example" + urls[0], 138, 86);
		            return fieldImage;
		        }

		        protected void onPostExecute(Bitmap result) {
					imageView_fieldIcon.setImageBitmap(result);
		        }
				
		    }.execute(logoURL);
						
		} else {
			textView_fieldNameHeader.setText(R.string.search_results);	
			imageView_fieldIcon.setImageResource(R.drawable.search_results);
		}
		
		new TaskSearchEstablishments().execute(estName, fieldName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}
	
	private class TaskSearchEstablishments extends AsyncTask<String, Integer, List<Establishment>> {
		
		/**
		 * Set only for a text search, so a non-null value is what makes onPostExecute show the
		 * result count line.
		 */
		String searchQuery;
		
		@Override
    	protected void onPreExecute() {
			resultList.setVisibility(View.GONE);
			resultText.setVisibility(View.GONE);
			firstDivider.setVisibility(View.GONE);
			searchProgress.setVisibility(View.VISIBLE);
		}
		
    	@Override
        protected List<Establishment> doInBackground(String... params) {
    		API api = API.getInstance();
    		List<Establishment> ests = null;
    		
    		// An empty name means browse by field: the field name in params[1] becomes the query,
    		// and searchQuery stays null.
    		if(params[0].length()==0) {
    			ests = api.getEstablishmentsByField(params[1]);
    		} else {
    			searchQuery = params[0];
    			ests = api.searchEstablishment(params[0]);
    		}
    		
    		return ests;
    	}


    	
    	@Override
        protected void onProgressUpdate(Integer... values) {
           searchProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(List<Establishment> ests) {
        	searchProgress.setVisibility(View.GONE);
        	if(ests.size()>0) {
        		final EstAdapter adapter = new EstAdapter(SearchActivity.this, ests);
        		resultList.setAdapter(adapter);
        		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    				@Override
    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    					Intent i = new Intent(SearchActivity.this, EstablishmentActivity.class);
    					i.putExtra("field", field);
    					i.putExtra("est", adapter.getItem(position));
    					startActivity(i);
    				}
    			});
        		
        		resultText.setVisibility(View.GONE);
        		firstDivider.setVisibility(View.GONE);
        		resultList.setVisibility(View.VISIBLE);
        		
        		// In the count template, "@" is replaced by the number of results and "#" by the
        		// quoted query; for 3 results for pizza, "@" becomes 3 and "#" becomes "pizza" in
        		// quotes.
        		String rCount = getString(R.string.result_count);
        		
        		if(searchQuery!=null) {
        			rCount = rCount.replace("@", Integer.toString(ests.size()))
        				.replace("#", "\""+searchQuery+"\"");
        			resultText.setText(rCount);
        			resultText.setVisibility(View.VISIBLE);
        		}
        	} else {
        		resultText.setText(R.string.no_result_found);
        		resultList.setVisibility(View.GONE);
        		// With no results, the divider and a no-results message replace the list.
        		firstDivider.setVisibility(View.VISIBLE);
        		resultText.setVisibility(View.VISIBLE);
        	}
        }
    }
}
