package com.dorsavex.feedz;

import java.io.Serializable;

/**
 * This class represents an Establishment.
 * The information here is the minimum information about an establishment,
 * for more information use the getEstablishment(int) function in the API class.
 * 
 */
public class Establishment implements Serializable {

	/**
	 * A fixed id so serialized instances passed between activities stay compatible.
	 */
	private static final long serialVersionUID = 7378776336967705753L;
	
	private int id;
	private String name;
	private String address;
	private String phone;
	private String logoURL;
	private String openingtext;

	/**
	 * Serializable so it can be passed as the "est" Intent extra.
	 */
	public Establishment(int id, String name, String address, String phone,
			String logoURL, String openingtext) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.logoURL = logoURL;
		this.openingtext = openingtext;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public String getOpeningText() {
		return this.openingtext;
	}
}
