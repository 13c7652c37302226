package com.belsavik.telecom.mytone.model;

/**
 * One performer: an icon resource and a name.
 */
public class Performer {

	int icon;
	String name;

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
