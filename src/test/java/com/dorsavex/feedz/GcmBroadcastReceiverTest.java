/*
 * Sends push broadcasts and checks that the receiver fetches each message from the backend and
 * stores it in the Messages table. A push without an ID, or whose ID the backend has no data for,
 * must store nothing. A separate test checks that inserts still work after onUpgrade from version
 * 1 to 2.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GcmBroadcastReceiverTest extends AppTestBase {

	private static void push(Context c, String notificationid) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dorsavex.feedz");
		if(notificationid != null)
			push.putExtra("notificationid", notificationid);
		c.sendBroadcast(push);
	}

	/**
	 * Each call opens the database anew and queries it, so waitFor always sees the current rows.
	 */
	private static Cursor stored(Context c) {
		return new MessageOpenHelper(c).getReadableDatabase()
				.rawQuery("SELECT Title, EstablishmentID, Date, Category, RealID FROM Messages", null);
	}

	@Test
	public void aPushStoresItsMessage() throws Exception {
		final Context c = RuntimeEnvironment.getApplication();
		// The device is registered so that API.getDeviceID gives an ID the backend knows.
		device(false);
		push(c, "4");
		waitFor(() -> stored(c).getCount() == 1);

		Cursor m = stored(c);
		m.moveToFirst();
		assertEquals("Wine club tasting", m.getString(0));
		assertEquals(3, m.getInt(1));
		assertEquals(1716195600000L, m.getLong(2));
		assertEquals("Wine club", m.getString(3));
		assertEquals(4, m.getInt(4));
	}

	@Test
	public void aPushWithoutIdOrDataStoresNothing() throws Exception {
		final Context c = RuntimeEnvironment.getApplication();
		device(false);
		push(c, null);
		// The backend has no data for 99, so getData returns null and nothing is stored.
		push(c, "99");
		// pushes are handled in turn: once this one is stored, the others are done
		push(c, "1");
		waitFor(() -> stored(c).getCount() > 0);

		Cursor m = stored(c);
		assertEquals(1, m.getCount());
		m.moveToFirst();
		assertEquals(1, m.getInt(4));
	}

	@Test
	public void messagesAreStoredAfterADatabaseUpgrade() {
		Context c = RuntimeEnvironment.getApplication();
		MessageOpenHelper db = new MessageOpenHelper(c);
		// onUpgrade is called directly, from version 1 to 2, on the writable database.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		db.insertMessage("Title", "Content", "", "", 1, 0, "Events", 7);
		assertEquals(1, stored(c).getCount());
	}
}
