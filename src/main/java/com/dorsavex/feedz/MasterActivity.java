package com.dorsavex.feedz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This Activity outlines the whole layout of the app from the header to the user tools (setting
 * messages and info menu)
 * YOU NEED TO IMPLEMENT YOURS Activity As MasterActivity EXTENSIONS SO IT WILL ADD THE HEADER
 * AND THE USERS TOOLS TO YOUR PAGE
 */
public class MasterActivity extends Activity {
	
	private ImageButton imageButton_back;
	private ImageButton imageButton_home;

	protected ImageView imageView_fieldIcon;
	protected TextView textView_fieldNameHeader;
	
	/**
	 * Subclasses must call this first. It sets layout_master and binds the header views, which
	 * subclasses then inflate into and fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_master);
		// Called while the activity starts, so the left-to-right slide applies to the transition
		// that opened it.
		overridePendingTransition(R.anim.slide_in_ltr,
				R.anim.slide_out_ltr);

		// "Back" and "Home" header buttons
		imageButton_back = (ImageButton) findViewById(R.id.imageButton_back);
		imageButton_home = (ImageButton) findViewById(R.id.imageButton_home);
		
		// The header icon and name view
		imageView_fieldIcon = (ImageView) findViewById(R.id.imageView_fieldIcon);
		textView_fieldNameHeader = (TextView) findViewById(R.id.textView_fieldNameHeader);
		
		// Add listener to the "Back" button
		imageButton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The override must follow finish() to apply to the closing transition.
				finish(); 
				overridePendingTransition(R.anim.slide_in_rtl, R.anim.slide_out_rtl); // slide the new screen for a 'Back' impression 
			}
		});
		
		// Add listtener to the "Home" button
		imageButton_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent in = new Intent(MasterActivity.this , MainActivity.class);
				// If MainActivity is already on top, it gets the intent in onNewIntent instead of
				// a new instance being stacked.
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.putExtra("openSearch", false);
				startActivity(in);
				
			}
		});
		
		/**
		 * Held the listeners to the "Settings", "My Messages", "Info" and "Search" buttons.
		 * These buttons are appeared in every page in the footer.
		 */

		LinearLayout footer_settings = (LinearLayout) findViewById(R.id.footer_settings);
		footer_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// x is 47dp left of the footer item, and y is the item's bottom edge. If
				// getPixelFromDP returns 94 for 47dp, an item at left 300 gives x 206.
				displaySettings(view.getLeft() - (int) Utils.getPixelFromDP(47, MasterActivity.this),
						view.getTop() + view.getHeight(),
						view.getContext());
			}
		});

		LinearLayout footer_myMessages = (LinearLayout) findViewById(R.id.footer_myMessages);
		footer_myMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent(MasterActivity.this , MyMessagesActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
			}
		});

		LinearLayout footer_info = (LinearLayout) findViewById(R.id.footer_info);
		footer_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No SINGLE_TOP here, so repeated taps stack new InfoActivity instances.
				Intent in = new Intent(MasterActivity.this , InfoActivity.class);
				startActivity(in);
			}
		});
		
		LinearLayout footer_search = (LinearLayout) findViewById(R.id.footer_search);
		footer_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MasterActivity.this , Search2Activity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}
	
	/**
	 * When the back button is pressed (inside the app), the activity finishes and return to
	 * the activity from which it was called.
	 */
	@Override
	public void onBackPressed() {
		// Same as the header Back button: finish first, then the reverse slide.
		finish(); 
		overridePendingTransition(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
	}
	
	/**
	 * Hides the "Back" and "Home" header buttons
	 */
	protected void hideHeaderNavigation() {
		// Valid only after onCreate has bound the buttons; before that both fields are null.
		imageButton_back.setVisibility(View.GONE);
		imageButton_home.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the "Current Page" text
	 */
	protected void hideCurrentPage() {
		findViewById(R.id.relativeLayout_currentPage).setVisibility(View.GONE);
	}
	
	/**
	 * When the user clicks on the "Settings" button, this method is called, which displays
	 * The settings dialog box, consists of two options:
	 * "My Activities" and "Change Details"
	 */
	private void displaySettings(int x, int y, Context c) {
		// Get the activity view in order to "inflate" the settings dialog
		View v =  ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_settings, null);
		
		final Dialog dlg = new Dialog(c);
		// Window features must be requested before setContentView, otherwise Android throws.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(v);
		
		// myActivitiesText is the "My Activities" (first option in the settings menu)
		TextView myActivitiesText = (TextView) v.findViewById(R.id.textView_myActivities);
		myActivitiesText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //Open "MyActivitiesActivity"
				Intent in = new Intent(v.getContext() , MyActivitiesActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
				// The dialog is closed only after the new activity is started.
				dlg.cancel();
			}
		});
		
		// changeDetailsText is the "Change Details" (second option in the settings menu)
		TextView changeDetailsText = (TextView) v.findViewById(R.id.textView_changeDetails);
		changeDetailsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open "ChangeDetailsActivity" 
				Intent in = new Intent(v.getContext() , ChangeDetailsActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
				dlg.cancel();
			}

		});

		// Set the dialog position and size
		Window window = dlg.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		// With BOTTOM|LEFT gravity, x is an offset from the left edge and y an offset upward from
		// the bottom edge.
		wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wlp.x = x;
		wlp.y = y;

		window.setAttributes(wlp);
		// Without this, the screen behind the popup is dimmed.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		int width = (int) Utils.getPixelFromDP(200, c); //width of the settings menu
		int height = WindowManager.LayoutParams.WRAP_CONTENT; // height is depends on the number of options in the
		// menu
		window.setLayout(width, height);
		// Transparent, so only layout_settings draws and the default dialog frame is not shown.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dlg.show();
	}
	
	/**
	 * Shows a modal error with a single confirm button. setCancelable(false) means the back button
	 * cannot dismiss it.
	 */
	protected void displayError(int error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(error)
		.setTitle(R.string.error)
		.setCancelable(false)
		.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
