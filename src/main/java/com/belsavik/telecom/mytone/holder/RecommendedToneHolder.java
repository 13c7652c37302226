package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Tone;

import java.util.Vector;

public class RecommendedToneHolder {
	
	/**
	 * Separate from the other Tone holders even though the element type and methods match.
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
		RecommendedToneHolder.allTone = allTone;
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
		// Each Vector call locks on its own. A size check followed by getTone is not atomic if
		// another thread clears the list between them.
		allTone.addElement(tone);
	}

	/**
	 * Remove all Tone Objects from holder
	 */
	
	public static void removeToneList() {
		allTone.removeAllElements();
	}
}
