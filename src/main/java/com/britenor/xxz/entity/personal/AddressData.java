/*
 * Holds one delivery address with its id, name, phone, region text, street address and default
 * flag. The id is a String here, unlike the int ids in other entities, so compare it with equals.
 */
package com.britenor.xxz.entity.personal;

/**
 * 收货地址（defaults 1 为默认地址）
 */
public class AddressData {

	private String id;
	private String name;
	private String telNum;
	private String regions;
	private String address;
	/**
	 * An int flag; readers compare its value to find the default entry among the list.
	 */
	private int defaults;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDefaults() {
		return defaults;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

}
