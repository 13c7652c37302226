package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Category;

import java.util.Vector;

/**
 * State is static, so one category list is shared by every caller and lasts for the life of the
 * process.
 */
public class CategoryHolder {
	
	public static Vector<Category> allCategory = new Vector<Category>();
	
	/**
	 * Getter method to get all Category Objects in holder
	 */
	
	public static Vector<Category> getAllCategory(){
		return allCategory;
	}
	
	/**
	 * Setter method to set all Category Objects in holder
	 */
	
	public static void setAllCategory(Vector<Category> allCategory){
		// Replaces the reference, so a vector fetched earlier no longer tracks the holder. Passing
		// null makes later calls throw NullPointerException.
		CategoryHolder.allCategory = allCategory;
	}
	
	/**
	 * Getter method to get Category Object at "location" position in holder
	 */
	
	public static Category getCategory(int location){
		// Throws ArrayIndexOutOfBoundsException unless 0 <= location < size.
		return allCategory.elementAt(location);
	}
	
	/**
	 * Setter method to set Category to the holder
	 */
	
	public static void setCategory(Category category){
		allCategory.addElement(category);
	}
	
	/**
	 * Remove all Category Object from holder
	 */
	
	public static void removeCategoryList(){
		allCategory.removeAllElements();
	}
}
