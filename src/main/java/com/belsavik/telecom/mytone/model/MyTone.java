/*
 * Mutable record of one tone entry with its category, performer, file and counter fields, all kept
 * as plain strings; MyToneHolder collects these objects in its shared static vector. Nothing here
 * parses, checks or converts any value, so whatever text a caller supplies is returned unchanged
 * by the matching getter.
 */
package com.belsavik.telecom.mytone.model;

public class MyTone {

	/**
	 * Fields have no access modifier, so other classes in the model package can read and write
	 * them directly, bypassing the setters.
	 */
	String toneID;
	String categoryID;
	String categoryEnglishName;
	String categoryArabicName;
	String purchase;
	String favorite;
	String isdefault;
	String englishName;
	String arabicName;
	String performerEnglishName;
	String performerArabicName;
	String image;
	String tone;
	/**
	 * Counts, ratings and price are held as text; any arithmetic or sorting by them needs the
	 * caller to parse first, and a null or non-numeric string will fail there, not here.
	 */
	String downloads;
	String ratings;
	/**
	 * Stored beside toneID and categoryID as a separate value; the class keeps no link between
	 * them and does not check that they agree.
	 */
	String categoryToneMapID;
	String toneCode;
	String tonePrice;
	String toneMyRating;
	
	/**
	 * Leaves all nineteen fields null until the setters fill them.
	 */
	public MyTone(){
		
	}
	
	/**
	 * Takes nineteen strings of the same type, so arguments are matched only by position; swapping
	 * two, such as englishName and arabicName, compiles and silently stores them in the wrong
	 * fields.
	 */
	public MyTone(String toneID, String categoryID, String categoryEnglishName, String categoryArabicName, String purchase, String favorite, String isdefault, String englishName, String arabicName, String performerEnglishName, String performerArabicName, String image, String tone, String downloads, String ratings, String categoryToneMapID, String toneCode, String tonePrice, String toneMyRating){
		this.toneID = toneID;
		this.categoryID = categoryID;
		this.categoryEnglishName = categoryEnglishName;
		this.categoryArabicName = categoryArabicName;
		this.purchase = purchase;
		this.favorite = favorite;
		this.isdefault = isdefault;
		this.englishName = englishName;
		this.arabicName = arabicName;
		this.performerEnglishName = performerEnglishName;
		this.performerArabicName = performerArabicName;
		this.image = image;
		this.tone = tone;
		this.downloads = downloads;
		this.ratings = ratings;
		this.categoryToneMapID = categoryToneMapID;
		this.toneCode = toneCode;
		this.tonePrice = tonePrice;
		this.toneMyRating = toneMyRating;
	}
	
	public String getToneID() {
		return toneID;
	}

	public void setToneID(String toneID) {
		this.toneID = toneID;
	}

	public String getCategoryID() {
		return categoryID;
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

	public String getPurchase() {
		return purchase;
	}

	public void setPurchase(String purchase) {
		this.purchase = purchase;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the tone string field, not a Tone model object, despite sharing the name used by the
	 * Tone holders' accessors.
	 */
	public String getTone() {
		return tone;
	}

	/**
	 * Overwrites this one field, unlike the holders' setTone, which appends to a shared vector.
	 */
	public void setTone(String tone) {
		this.tone = tone;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public String getRatings() {
		return ratings;
	}

	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	public String getCategoryToneMapID() {
		return categoryToneMapID;
	}

	public void setCategoryToneMapID(String categoryToneMapID) {
		this.categoryToneMapID = categoryToneMapID;
	}

	public String getToneCode() {
		return toneCode;
	}

	public void setToneCode(String toneCode) {
		this.toneCode = toneCode;
	}

	public String getTonePrice() {
		return tonePrice;
	}

	public void setTonePrice(String tonePrice) {
		this.tonePrice = tonePrice;
	}

	public String getToneMyRating() {
		return toneMyRating;
	}

	public void setToneMyRating(String toneMyRating) {
		this.toneMyRating = toneMyRating;
	}
	
}
