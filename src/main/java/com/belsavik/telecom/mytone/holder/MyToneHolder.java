package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.MyTone;

import java.util.Vector;

public class MyToneHolder {
	
	/**
	 * One static list of MyTone records, shared by the whole process.
	 */
	public static Vector<MyTone> allMyTone = new Vector<MyTone>();
	
	/**
	 * Getter method to get all MyTone Objects in holder
	 */
	
	public static Vector<MyTone> getAllMyTone(){
		return allMyTone;
	}
	
	/**
	 * Setter method to set all MyTone Objects in holder
	 */
	
	public static void setAllMyTone(Vector<MyTone> allMyTone){
		MyToneHolder.allMyTone = allMyTone;
	}
	
	/**
	 * Getter method to get MyTone Object at "location" position in holder
	 */
	
	public static MyTone getMyTone(int location){
		// Valid locations run from 0 to size - 1. Others throw ArrayIndexOutOfBoundsException.
		return allMyTone.elementAt(location);
	}
	
	/**
	 * Setter method to set MyTone to the holder
	 */
	
	public static void setMyTone(MyTone myTone){
		// There is no duplicate check, so adding the same object twice stores it twice.
		allMyTone.addElement(myTone);
	}
	
	/**
	 * Remove all MyTone Objects from holder
	 */
	
	public static void removeMyToneList(){
		allMyTone.removeAllElements();
	}
}
