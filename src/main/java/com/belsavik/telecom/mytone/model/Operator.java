/*
 * Holds one operator's id and its English and Arabic names as strings; Country keeps a list of
 * these.
 */
package com.belsavik.telecom.mytone.model;

/**
 * Plain record of one mobile operator of a country, held as strings.
 */
public class Operator {

	String operatorID;
	String englishName;
	String arabicName;

	/**
	 * The empty constructor leaves all three fields null until the setters fill them; the other
	 * constructor sets them at once.
	 */
	public Operator(){
	}

	public Operator(String operatorID, String englishName, String arabicName){
		this.operatorID = operatorID;
		this.englishName = englishName;
		this.arabicName = arabicName;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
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
}
