package com.dorsavex.feedz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Receives the push (com.google.android.c2dm.intent.RECEIVE) that announces a message, fetches
 * the message and stores it for My Messages.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		String notificationid = intent.getStringExtra("notificationid");
		if(notificationid == null)
			return;
		
		final int id = Integer.parseInt(notificationid);
		final PendingResult pendingResult = goAsync();
		
		// The message is fetched off the main thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Message m = API.getInstance().getData(id, API.getDeviceID(context));
				// Nothing is stored when the data did not come.
				if(m != null)
					new MessageOpenHelper(context).insertMessage(m.getTitle(), m.getContent(), m.getURL(),
							m.getURLMask(), m.getEstablishmentID(), m.getDate(), m.getCategory(), m.getRealID());
				pendingResult.finish();
				return null;
			}
		}.execute(null, null, null);
	}
}
