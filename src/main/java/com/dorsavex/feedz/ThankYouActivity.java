/*
 * Shows a confirmation for the establishment and category passed in the intent extras "est",
 * "categoryName" and "loginrequired", with a back button that simply finishes the activity.
 */
package com.dorsavex.feedz;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ThankYouActivity extends MasterActivity {
	
	private Establishment est;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.activity_thankyou, (ViewGroup)this.findViewById(R.id.main));
				
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);		
		
		Bundle extras = getIntent().getExtras();
		est = (Establishment) extras.get("est");
		boolean loginRequired = extras.getBoolean("loginrequired");
		String categoryName = extras.getString("categoryName");
		
		// When "loginrequired" is false or absent, the from_now_on message is used and the
		// additional text block is hidden; otherwise the thankyou_confirmation message is shown
		// and that block stays visible. In both cases, "@" in the string is replaced by the
		// establishment name in quotes.
		if(!loginRequired) {
			((TextView) findViewById(R.id.textView_confirmation)).setText(getString(R.string.from_now_on).replace("@", "\""+est.getName()+"\""));
			findViewById(R.id.relativeLayout_additional_text).setVisibility(View.GONE);
		}
		else {
			((TextView) findViewById(R.id.textView_confirmation)).setText(getString(R.string.thankyou_confirmation).replace("@", "\""+est.getName()+"\""));
		}
		
		((TextView) findViewById(R.id.textView_category_name)).setText(getString(R.string.category_name).replace("@", "\""+categoryName+"\""));
		
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
