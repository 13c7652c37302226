package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Tone;

import java.util.Vector;

/**
 * Each Tone holder has its own static vector, so a Tone added here appears in no other holder.
 */
public class LatestToneHolder {
	
	public static Vector<Tone> allTone = new Vector<Tone>();

	/**
	 * Getter method to get all Tone Objects in holder
	 */
	
	public static Vector<Tone> getAllTone() {
		return allTone;
	}

	/**
	 * Setter method to set all Tone Objects in holder
	 */
	
	public static void setAllTone(Vector<Tone> allTone) {
		LatestToneHolder.allTone = allTone;
	}

	/**
	 * Getter method to get Tone Object at "location" position in holder
	 */
	
	public static Tone getTone(int location) {
		// The index must be 0 to size - 1, or ArrayIndexOutOfBoundsException is thrown.
		return allTone.elementAt(location);
	}

	/**
	 * Setter method to set Tone to the holder
	 */
	
	public static void setTone(Tone tone) {
		allTone.addElement(tone);
	}

	/**
	 * Remove all Tone Objects from holder
	 */
	
	public static void removeToneList() {
		allTone.removeAllElements();
	}
}
