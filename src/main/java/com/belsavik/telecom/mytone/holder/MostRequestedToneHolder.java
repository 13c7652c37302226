package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Tone;

import java.util.Vector;

public class MostRequestedToneHolder {
	
	/**
	 * The list is static, so it persists across screens until removeToneList or setAllTone changes
	 * it.
	 */
	public static Vector<Tone> allTone = new Vector<Tone>();

	/**
	 * Getter method to get all Tone Objects in holder
	 */
	
	public static Vector<Tone> getAllTone() {
		// Returns the live vector, not a copy, so callers that modify it modify the holder.
		return allTone;
	}

	/**
	 * Setter method to set all Tone Objects in holder
	 */
	
	public static void setAllTone(Vector<Tone> allTone) {
		MostRequestedToneHolder.allTone = allTone;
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
		allTone.addElement(tone);
	}

	/**
	 * Remove all Tone Objects from holder
	 */
	
	public static void removeToneList() {
		allTone.removeAllElements();
	}
}
