/*
 * Holds one country's id, code, English and Arabic names and its list of Operator records; build
 * it empty and fill it through setters, or pass all five values to the second constructor.
 */
package com.belsavik.telecom.mytone.model;

import java.util.List;

/**
 * Plain record of one country with its operators.
 */
public class Country {

	String countryID;
	String countryCode;
	String englishName;
	String arabicName;
	/**
	 * The list is stored as given, not copied, so later changes the caller makes to it show
	 * through getOperators; it may be null.
	 */
	List<Operator> operators;

	/**
	 * Leaves every field null, the operator list included.
	 */
	public Country(){
	}

	public Country(String countryID, String countryCode, String englishName, String arabicName, List<Operator> operators){
		this.countryID = countryID;
		this.countryCode = countryCode;
		this.englishName = englishName;
		this.arabicName = arabicName;
		this.operators = operators;
	}

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getArabicName() {
		return arabicName;
	}

	public void setArabicName(String arabicName) {
		this.arabicName = arabicName;
	}

	public List<Operator> getOperators() {
		return operators;
	}

	public void setOperators(List<Operator> operators) {
		this.operators = operators;
	}
}
