package com.belsavik.telecom.mytone.model;

/**
 * One contact number; dedicated tells whether a tone is already dedicated to it.
 */
public class DedicatedNo {

	String id;
	String name;
	String mobileNo;
	boolean dedicated;

	public DedicatedNo(String id, String name, String mobileNo, boolean dedicated){
		this.id = id;
		this.name = name;
		this.mobileNo = mobileNo;
		this.dedicated = dedicated;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobileNo() {
		return mobileNo;
	}
}
