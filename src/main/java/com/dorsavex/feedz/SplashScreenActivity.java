/*
 * Shows a splash layout, then after two seconds checks connectivity and Google Play services
 * before moving on to MainActivity. With no active network, a non-cancelable dialog appears whose
 * only button finishes the splash. Without Play services the splash stays open, showing the
 * library's error dialog when the problem is user-recoverable. When both checks pass, device
 * registration starts in the background, and the splash finishes as MainActivity is launched.
 */
package com.dorsavex.feedz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		
		Handler handler = new Handler(); 
	    // The 2000 ms delay is posted to a handler created on the main thread, so the checks and
	    // any dialog run on the UI thread.
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        		// Nothing runs once the user has left the splash.
	        		if(isFinishing()) return;
	        		ConnectivityManager cm = (ConnectivityManager)SplashScreenActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
	        		NetworkInfo ni = cm.getActiveNetworkInfo();
	        		
	        		// A null NetworkInfo means there is no active network, which is treated the
	        		// same as a network that is neither connected nor connecting.
	        		if(ni == null || ni.isConnectedOrConnecting() == false) {        			
	        			AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
	        			builder.setMessage(R.string.network_unavailable)
	        			       .setTitle(R.string.error)
	        			       .setCancelable(false)
	        			       .setNegativeButton(R.string.confirm,
	        			           new DialogInterface.OnClickListener() {
	        			               public void onClick(DialogInterface dialog, int id) {
	        			            	   SplashScreenActivity.this.finish();
	        			            	   dialog.dismiss();
	        			               }
	        			           });
	        			AlertDialog alert = builder.create();
	        			alert.show();
	        		} else {	        			
	        			if(checkPlayServices()) {	        				
            				// Registration is started before finish() and keeps running in its own
            				// task; its toast reports the outcome later.
            				register();
	        				SplashScreenActivity.this.finish();
		                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
			                startActivity(i);
	        			}
	        		}
	         } 
	    }, 2000); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}
	
	private void register() {
		new AsyncTask<Void, Void, Boolean> () {

			@Override
			protected Boolean doInBackground(Void... params) {
				API api = API.getInstance();
        		Boolean success = false;
        		// A null registration id means GCM registration failed, and the task reports
        		// failure without contacting the device endpoints.
        		String registerID = api.registerGCM(SplashScreenActivity.this);
        		if(registerID != null) {
        			Log.d("GCM_REGISTER", registerID);
        			int deviceID = API.getDeviceID(SplashScreenActivity.this);
        			// A stored device id of -1 means none has been saved yet, so the device is
        			// registered fresh. The returned pair holds the new device id and a user id,
        			// and the user id is stored only when it is not -1.
        			if(deviceID == -1) {
        				// ACT AS IF NEW DEVICE!
        				Pair<Integer, Integer> res = api.registerDevice(registerID);
        				API.setDeviceID(SplashScreenActivity.this, res.first);
    					if(res.second != -1) {
    						API.setUserID(SplashScreenActivity.this, res.second);
    					}
        			} else {
        				int res = api.updateDevice(deviceID, registerID);
        				
        				// An update result of -1 falls back to registering the device again and
        				// saving the new ids, as in the first-time path.
        				if(res == -1) {
        					Pair<Integer, Integer> res2 = api.registerDevice(registerID);
            				API.setDeviceID(SplashScreenActivity.this, res2.first);
        					if(res2.second != -1) {
        						API.setUserID(SplashScreenActivity.this, res2.second);
        					}
        				}
        			}
	        		success = true;
	        	} else {
	        		success = false;
	        	}
        		return success;
			}
			
			@Override
	        protected void onPostExecute(Boolean success) {
				if(success) {
					Toast.makeText(SplashScreenActivity.this, "Connected to GCM servers", Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(SplashScreenActivity.this, "Could not connect to GCM servers", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(null, null, null);
	}
	
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS returns false; 9000 is the request code passed to the
		// error dialog.
		if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    9000).show();
	        }
	        Log.d("GCM_R", "GCM NOT SUPPORTED ERROR");
	        return false;
	    }
	    return true;
	}
}
