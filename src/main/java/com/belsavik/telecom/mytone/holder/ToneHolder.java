package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Tone;

import java.util.Vector;

public class ToneHolder {
	
	/**
	 * Static list of Tone objects, independent of the latest, most-requested, recommended and
	 * top-rated lists.
	 */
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
		ToneHolder.allTone = allTone;
	}

	/**
	 * Getter method to get Tone Object at "location" position in holder
	 */
	
	public static Tone getTone(int location) {
		return allTone.elementAt(location);
	}

	/**
	 * Setter method to set Tone to the holder
	 */
	
	public static void setTone(Tone tone) {
		// Appends at the end, so indexes of existing entries do not shift.
		allTone.addElement(tone);
	}

	/**
	 * Remove all Tone Objects from holder
	 */
	
	public static void removeToneList() {
		allTone.removeAllElements();
	}
}
