package com.dorsavex.feedz;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Is used to save all received messages of every subscription that has the user already joined, 
 * so they won't be lost when the device is out of cellular network.
 */
public class MessageOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Database "pushit", version 1. Raising the version makes SQLite call onUpgrade.
	 */
	MessageOpenHelper(Context context) {
		// 1 is the database version
		super(context, "pushit", null, 1);
	}
	
	/**
	 * Creates the message database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Date is filled with a long timestamp. _id is assigned by SQLite on insert.
		db.execSQL("CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, "
				+ "Content TEXT,  URL TEXT, URLMask TEXT," 
				+ " EstablishmentID INTEGER, Date DATETIME, Category TEXT, RealID INTEGER)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Messages");
		onCreate(db);
	}
	
	/**
	 * Save a message to the database.
	 * 
	 * @param title - The message title.
	 * @param content - The message content.
	 * @param url - The message url (or null).
	 * @param urlmask - The url click-able text.
	 * @param EstablishmentID - The subscription ID to which the message belongs.
	 * @param timestamp - The message timestamp.
	 * @param category - The message category
	 * @param realID - The real ID (different from the _id)
	 */
	public void insertMessage(String title, String content, String url, String urlmask, int EstablishmentID, long timestamp, String category, int realID) {
		// Each call opens and then closes the database, so there is no connection between calls.
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("Content", content);
		cv.put("URL", url);
		cv.put("URLMask", urlmask);
		cv.put("EstablishmentID", EstablishmentID);
		cv.put("Date", timestamp);
		cv.put("Category", category);
		cv.put("RealID", realID);

		// insert returns the new row id, or -1 on failure. Neither is passed back to the caller.
		db.insert("Messages", null, cv);
		db.close();
	}
	
	/**
	 * Delete a specific message.
	 * 
	 * @param _id - The message ID.
	 */
	public void deleteMessage(int _id) {
		SQLiteDatabase db = getWritableDatabase();
		// The int id is written straight into the clause, so no quoting or bind arguments are
		// needed. An unknown id deletes nothing.
		db.delete("Messages", "_id = "+_id, new String[]{});
		db.close();
	}
}
