/*
 * Holds one tone row of a list as strings: ids of the tone, its category and its category-tone map
 * entry, English and Arabic names of tone, category and performer, and rating, download, image,
 * tone and order values. Objects start empty and are filled field by field through the setters.
 */
package com.belsavik.telecom.mytone.model;

/**
 * Plain record of one tone row of a list, held as strings as the server sends them.
 */
public class Tone {

	String id;
	String categoryID;
	String categoryEnglishName;
	String categoryArabicName;
	String englishName;
	String arabicName;
	String performerEnglishName;
	String performerArabicName;
	/**
	 * Rating and download are text, so any number in them must be parsed before arithmetic.
	 */
	String rating;
	String download;
	String image;
	/**
	 * categoryID, tone and order have setters only; nothing in this class reads them back.
	 */
	String tone;
	/**
	 * Kept as text, two order values compared as strings put "10" before "9".
	 */
	String order;
	String categoryToneMapID;

	/**
	 * All fields stay null until set.
	 */
	public Tone(){
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryEnglishName() {
		return categoryEnglishName;
	}

	public void setCategoryEnglishName(String categoryEnglishName) {
		this.categoryEnglishName = categoryEnglishName;
	}

	public String getCategoryArabicName() {
		return categoryArabicName;
	}

	public void setCategoryArabicName(String categoryArabicName) {
		this.categoryArabicName = categoryArabicName;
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

	public String getPerformerEnglishName() {
		return performerEnglishName;
	}

	public void setPerformerEnglishName(String performerEnglishName) {
		this.performerEnglishName = performerEnglishName;
	}

	public String getPerformerArabicName() {
		return performerArabicName;
	}

	public void setPerformerArabicName(String performerArabicName) {
		this.performerArabicName = performerArabicName;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getCategoryToneMapID() {
		return categoryToneMapID;
	}

	public void setCategoryToneMapID(String categoryToneMapID) {
		this.categoryToneMapID = categoryToneMapID;
	}
}
