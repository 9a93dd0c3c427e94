/*
 * Holds one row of the message list. It is either a real message, with content, link, date,
 * category and a report ID, or an establishment title row made by the two-argument constructor.
 */
package com.dorsavex.feedz;

/**
 * A message received from an Organisation.
 */
public class Message {

	private String title;
	private String content;
	private String url;
	private String urlmask;
	private int establishmentid;
	/**
	 * Local ID, set apart from realID; the adapter reports a message by realID.
	 */
	private int _id;
	private long date;
	private String category;
	private int realID;
	
	/**
	 *  isTitle is `true` only for establishment title rows (type 0).
	 *  Real messages have isTitle set to `false` and type 1 (`headline`) or 2 (`breaking`).
	 */
	private boolean isTitle;
	private int type;

	public Message(int _id, String title, String content, String url, String urlmask, 
			int establishmentid, long date, String category, int realID, int type) {
		this._id = _id;
		this.title = title;
		this.content = content;
		this.url = url;
		this.urlmask = urlmask;
		this.establishmentid = establishmentid;
		this.date = date;
		this.isTitle = false;
		this.category = category;
		this.realID = realID;
		this.type = type;
	}

	/**
	 * For title rows, content, url, urlmask and category stay null, so callers must check isTitle
	 * before reading them.
	 */
	public Message(int establishmentid, String title) {
		this.establishmentid = establishmentid;
		this.title = title;
		this.isTitle = true;
		this.type = 0;
	}

	String getTitle() {
		return title;
	}

	String getContent() {
		return content;
	}

	String getURL() {
		return url;
	}
	
	String getURLMask() {
		return urlmask;
	}
	
	int getEstablishmentID() {
		return establishmentid;
	}

	long getDate() {
		return date;
	}

	boolean isTitle() {
		return isTitle;
	}

	String getCategory() {
		return category;
	}

	int getType() {
		return this.type;
	}
	
	int get_ID() {
		return _id;
	}
	
	int getRealID() {
		return realID;
	}
}
