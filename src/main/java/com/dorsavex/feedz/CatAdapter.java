/*
 * Renders one row per Category in an establishment's category list and makes the choose button a
 * subscribe toggle. getView treats position 0 as a header with a right-aligned down arrow and
 * shows the choose button on leaf rows after it. A click checks the stored user id: unregistered
 * users are sent to RegisterActivity, while registered ones register or remove the category
 * through API on an AsyncTask. Either way the row's Category object is flipped in memory, so later
 * redraws of the row show the same state.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CatAdapter extends ArrayAdapter<Category> {
	private final Context 	context;
	private final List<Category> objects;
	/**
	 * Passed into every Intent started from a row so the next screen knows which establishment the
	 * category belongs to.
	 */
	private final Establishment est;

	public CatAdapter(Context context, List<Category> objects,Establishment est) {
		super(context, R.layout.catitemrow, objects);

	    this.context 	= context;
	    this.objects 	= objects;
	    this.est 		= est;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on each call, so everything shown comes from the Category at this
	    // position.
	    View rowView 				= inflater.inflate(R.layout.catitemrow, parent, false);
	    TextView textView_Name 		= (TextView) rowView.findViewById(R.id.catItemRow_Name);
	    final Button button_choose 	= (Button) rowView.findViewById(R.id.button_choose);
	    
	    final Category cat 		 = objects.get(position);
	    
	    textView_Name.setText(cat.getName());
	    
	    ImageView imageView_arrow     = (ImageView) rowView.findViewById(R.id.imageView_arrow);
	    ImageView imageView_arrowDown = (ImageView) rowView.findViewById(R.id.imageView_arrow_down);
	    
	    // So that the first category will be shown with the down arrow.
	    if(position == 0){
	    	imageView_arrow.setVisibility(View.GONE);
	    	imageView_arrowDown.setVisibility(View.VISIBLE);
	    	
	    	//PUT THE ARROW AT THE RIGHT END (When on the right)
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView_arrowDown.getLayoutParams();
	    	// Passing 0 removes the left-alignment rule so it does not conflict with the
	    	// right-alignment added next.
	    	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	imageView_arrowDown.setLayoutParams(params);
	    	
	    	RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) textView_Name.getLayoutParams();
	    	p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
	    	// The name sits left of the down arrow so the two do not overlap.
	    	p.addRule(RelativeLayout.LEFT_OF,R.id.imageView_arrow_down);
	    }
	    
	    //If there are no more childs show the choose button
	    if(!cat.hasChild() && position != 0){
	    	button_choose.setVisibility(View.VISIBLE);
	    	// A chosen leaf gets the green #ACB701 style; otherwise the button keeps its inflated
	    	// appearance.
	    	if(cat.isChoosen() == true){
	    		button_choose.setBackgroundColor(Color.parseColor("#ACB701"));
				button_choose.setText(R.string.choosen);
	    	}
	    	//Hide the arrow because this is the last child
	    	imageView_arrow.setVisibility(View.GONE);
	    }

	    button_choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//If the user isn't registered, get the user details first
				if(API.getUserID(context) == -1){
					//Get User details
					Intent in = new Intent(context, RegisterActivity.class);
					in.putExtra("est", est);
					in.putExtra("loginrequired", cat.isLoginRequired());
					in.putExtra("category", objects.get(position));
					context.startActivity(in);
										
					// The row is marked chosen as soon as RegisterActivity starts, without waiting
					// for registration to finish.
					cat.setChoosen(true);
					button_choose.setBackgroundColor(Color.parseColor("#ACB701"));
					button_choose.setText(R.string.choosen);
				}
				else{
					//User is registered
					if(cat.isChoosen() == false){
						// API calls block on the network, so registration runs on a background
						// task while the button is updated at once.
						new TaskRegisterCategory().execute(cat.getID());
						cat.setChoosen(true);
						button_choose.setBackgroundColor(Color.parseColor("#ACB701"));
						button_choose.setText(R.string.choosen);	
						Intent in = new Intent(context, ThankYouActivity.class);
						in.putExtra("est", est);
						in.putExtra("loginrequired", cat.isLoginRequired());
						in.putExtra("categoryName", cat.getName());
						context.startActivity(in);
					}
					else if(cat.isChoosen())
					{
						// deleteActivity takes an array, so the single id is wrapped in one; the
						// blue #0e84c2 restores the unchosen look.
						new RemoveCategoriesTask().execute(new int[]{cat.getID()});
						cat.setChoosen(false);
						button_choose.setBackgroundColor(Color.parseColor("#0e84c2"));
						button_choose.setText(R.string.choose);
					}
				}
			}
		});
   
	    return rowView;
	  }
	
	/**
	 * Reads the device id from preferences on the background thread and always reports true, since
	 * registerCategory returns nothing.
	 */
	private class TaskRegisterCategory extends AsyncTask<Integer, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(Integer... params) {
			API.getInstance().registerCategory(API.getDeviceID(context),params[0]);
			return true;
		}
	
	}
	
	/**
	 * Removes the given ids for this device in the background; the result of deleteActivity is
	 * discarded.
	 */
	private class RemoveCategoriesTask extends AsyncTask<int[],Void,Void>{
		@Override
		protected Void doInBackground(int[]... v) {
			API.getInstance().deleteActivity(API.getDeviceID(context),v[0]);
			return null;
		}
	}
}
