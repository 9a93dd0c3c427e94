/*
 * Shows a confirmation screen under the change_details header, with one button that returns to
 * MainActivity without opening search.
 */
package com.dorsavex.feedz;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ThankYou2Activity extends MasterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.activity_thank_you2, (ViewGroup)this.findViewById(R.id.main));
				
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.change_details);
		
		Button button_main = (Button) findViewById(R.id.button_main);
		
		button_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				        				
				Intent i = new Intent(ThankYou2Activity.this, MainActivity.class);
        		// FLAG_ACTIVITY_SINGLE_TOP reuses a MainActivity already at the top of the task,
        		// delivering this intent to it instead of creating a new instance; the
        		// "openSearch" extra, set to false, travels with the intent.
        		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		i.putExtra("openSearch", false);
        		startActivity(i);	
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.thank_you2, menu);
		return true;
	}

}
