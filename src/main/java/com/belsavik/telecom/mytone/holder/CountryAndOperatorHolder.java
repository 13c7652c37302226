package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Country;

import java.util.Vector;

/**
 * Holds only Country objects in one static list shared by all callers.
 */
public class CountryAndOperatorHolder {

	public static Vector<Country> allCountry = new Vector<Country>();
	
	/**
	 * Getter method to get all Country Objects in holder
	 */
	
	public static Vector<Country> getAllCountry() {
		return allCountry;
	}

	/**
	 * Setter method to set all Country Objects in holder
	 */
	
	public static void setAllCountry(Vector<Country> allCountry) {
		CountryAndOperatorHolder.allCountry = allCountry;
	}
	
	/**
	 * Getter method to get Country object at "location" position in holder
	 */
	
	public static Country getCountry(int location){
		// Throws ArrayIndexOutOfBoundsException for a negative location or one at or past the
		// size.
		return allCountry.elementAt(location);
	}
	
	/**
	 * Setter method to set country in holder
	 */
	
	public static void setCountry(Country country){
		// Appends without checking, so duplicates and null are kept.
		allCountry.addElement(country);
	}
	
	/**
	 * Remove all Country Objects from holder.
	 */
	
	public static void removeCountryList(){
		allCountry.removeAllElements();
	}
}
