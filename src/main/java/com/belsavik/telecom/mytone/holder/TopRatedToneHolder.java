package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Tone;

import java.util.Vector;

public class TopRatedToneHolder {
	
	/**
	 * Static and shared. Contents stay until removeToneList or setAllTone.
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
		TopRatedToneHolder.allTone = allTone;
	}

	/**
	 * Getter method to get Tone Object at "location" position in holder
	 */
	
	public static Tone getTone(int location) {
		// Throws ArrayIndexOutOfBoundsException unless 0 <= location < size.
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
		// removeAllElements keeps the same vector object, so callers holding it see it emptied.
		allTone.removeAllElements();
	}
}
