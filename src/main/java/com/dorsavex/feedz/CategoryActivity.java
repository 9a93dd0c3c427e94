/*
 * Value holder for one of the device's category subscriptions, with its name, approval flag,
 * establishment and category ids. The four-argument constructor, used by API.getMyActivities, sets
 * isTitle to false; the five-argument one lets a caller mark an entry as a title.
 */
package com.dorsavex.feedz;

public class CategoryActivity {
	private String name;
	private boolean approved;
	private int estID;
	private int categoryID;
	private boolean isTitle;
	
	public CategoryActivity(String name,boolean approved,int estID, int categoryID){
		this.name 	  		= name;
		this.approved 		= approved;
		this.estID			= estID;
		this.categoryID		= categoryID;
		this.isTitle 		= false;
	}
	
	public CategoryActivity(String name,boolean approved,int estID,int categoryID, boolean isTitle){
		this.name 			= name;
		this.approved 		= approved;
		this.estID			= estID;
		this.categoryID		= categoryID;
		this.isTitle 		= isTitle;
	}
	
	public String getName(){
		return name;
	}
	
	public boolean isApproved(){
		return approved;
	}
	
	public int getEstID(){
		return estID;
	}
	
	public boolean isTitle(){
		return isTitle;
	}
	
	public int getCategoryID()
	{
		return categoryID;
	}
}
