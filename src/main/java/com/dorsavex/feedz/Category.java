/*
 * Holds one category node with its id, name, login requirement, child list and the hasChild and
 * choosen flags. It is Serializable so CatAdapter can put it in an Intent extra; API fills it
 * either flat with flags or as a tree through the childs list.
 */
package com.dorsavex.feedz;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable{	
	private static final long serialVersionUID = 5712487835375935981L;
	private int 	ID;
	private String 	name;
	/**
	 * Package-private so API.parseCategory can append children directly.
	 */
	ArrayList<Category> childs;
	private boolean loginRequired;
	private boolean hasChild,choosen;
	
	public Category(int id,String name,boolean loginRequired){
		super();
		this.ID = id;
		this.name = name;
		this.loginRequired = loginRequired;
		childs = new ArrayList<Category>(0);
		hasChild = false;
		choosen = false;
	}
	
	public Category(int id,String name,boolean hasChild,boolean loginRequired,boolean choosen){
		super();
		this.ID = id;
		this.name = name;
		this.loginRequired = loginRequired;
		this.hasChild = hasChild;
		this.choosen = choosen;
		
		childs = new ArrayList<Category>(0);
	}
	
	/**
	 * Leaves loginRequired, hasChild and choosen at their default false.
	 */
	public Category(int id,String name,ArrayList<Category> childs){
		super();
		this.ID = id;
		this.name = name;	
		this.childs = childs;
	}
	
	public int getID(){
		return ID;		
	}
	
	public String getName(){
		return name;
	}	
	
	public boolean isLoginRequired(){
		return loginRequired;
	}
	
	public boolean hasChild(){
		return hasChild;
	}
	
	public boolean isChoosen(){
		return choosen;
	}
	
	public void setChoosen(boolean value){
		choosen = value;
	}
}
