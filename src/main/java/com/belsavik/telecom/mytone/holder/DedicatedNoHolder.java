package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.DedicatedNo;

import java.util.Vector;

/**
 * This list is separate from DeleteDedicatedNoHolder's list, and adding here does not change that
 * one.
 */
public class DedicatedNoHolder {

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
		// Stores the caller's vector itself, so later changes by either side are seen by both.
		DedicatedNoHolder.allDedicatedNo = allDedicatedNo;
	}

	/**
	 * Getter method to get DedicatedNo object at "location" position in holder
	 */
	
	public static DedicatedNo getDedicatedNo(int location) {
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
		// Empties the current vector in place, including one passed in through setAllDedicatedNo.
		allDedicatedNo.removeAllElements();
	}
}
