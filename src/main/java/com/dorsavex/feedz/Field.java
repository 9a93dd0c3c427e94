/*
 * Serializable value holding a field's id, name, establishment count and logo path. All are set
 * once in the constructor and only read through getters. Instances are passed between activities
 * as intent extras.
 */
package com.dorsavex.feedz;

import java.io.Serializable;

/**
 * The class represents a field. A field is a category of businesses.
 * 
 */
public class Field implements Serializable{

	private static final long serialVersionUID = -1757868997164542493L;
	
	private int id;
	private String name;
	private int estCount;
	private String logoURL;

	public Field(int id, String name, int estCount, String logoURL) {
		this.id = id;
		this.name = name;
		this.estCount = estCount;
		this.logoURL = logoURL;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getEstCount() {
		return estCount;
	}

	public String getLogoURL() {
		return logoURL;
	}
}
