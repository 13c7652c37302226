package com.belsavik.telecom.mytone.holder;

import com.belsavik.telecom.mytone.model.Performer;

import java.util.Vector;

/**
 * Static holder with one Performer list shared by all callers.
 */
public class PerformerHolder {
	
	public static Vector<Performer> allPerformer = new Vector<Performer>();
	
	/**
	 * Getter method to get all Performer Objects in holder
	 */
	
	public static Vector<Performer> getAllPerformer(){
		return allPerformer;
	}
	
	/**
	 * Setter method to set all Performer Objects in holder
	 */
	
	public static void setAllPerformer(Vector<Performer> allPerformer){
		// Replaces the reference, so a vector obtained earlier from getAllPerformer keeps its old
		// contents. Setting null here makes later calls throw.
		PerformerHolder.allPerformer = allPerformer;
	}
	
	/**
	 * Getter method to get Performer Object at "location" position in holder
	 */
	
	public static Performer getPerformer(int location){
		return allPerformer.elementAt(location);
	}
	
	/**
	 * Setter method to set Performer in holder
	 */
	
	public static void setPerformer(Performer performer){
		allPerformer.addElement(performer);
	}
	
	/**
	 * Remove all Performer Objects from holder.
	 */
	
	public static void removePerformerList(){
		// Clears in place, so references already held see the list empty.
		allPerformer.removeAllElements();
	}
}
