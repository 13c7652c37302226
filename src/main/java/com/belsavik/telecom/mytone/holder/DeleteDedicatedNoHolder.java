package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.DedicatedNo;

import java.util.Vector;

/**
 * Has the same shape and element type as DedicatedNoHolder but its own static list. The two share
 * entries only if the same vector is set in both.
 */
public class DeleteDedicatedNoHolder {

	public static Vector<DedicatedNo> allDedicatedNo = new Vector<DedicatedNo>();

	/**
	 * Getter method to get all DedicatedNo Objects in holder
	 */
	
	public static Vector<DedicatedNo> getAllDedicatedNo() {
		return allDedicatedNo;
	}

	/**
	 * Setter method to set all DedicatedNo Objects in holder
	 */
	
	public static void setAllDedicatedNo(Vector<DedicatedNo> allDedicatedNo) {
		DeleteDedicatedNoHolder.allDedicatedNo = allDedicatedNo;
	}

	/**
	 * Getter method to get DedicatedNo object at "location" position in holder
	 */
	
	public static DedicatedNo getDedicatedNo(int location) {
		// Throws ArrayIndexOutOfBoundsException when location is negative or not below the size.
		return allDedicatedNo.elementAt(location);
	}

	/**
	 * Setter method to set DedicatedNo in holder
	 */
	
	public static void setDedicatedNo(DedicatedNo dedicatedNo) {
		allDedicatedNo.addElement(dedicatedNo);
	}

	/**
	 * Remove all DedicatedNo Objects from holder.
	 */
	
	public static void removeDedicatedNoList() {
		allDedicatedNo.removeAllElements();
	}
}
