/*
 * Holds one category's id, English and Arabic names and image address as strings, filled through
 * the empty constructor and the setters.
 */
package com.belsavik.telecom.mytone.model;

/**
 * Plain record of one tone category, held as strings.
 */
public class Category {

	String id;
	String englishName;
	String arabicName;
	String imageUrl;

	/**
	 * Every field stays null until its setter is called.
	 */
	public Category(){
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
