/*
 * Holds one delivery address as plain fields with getters and setters. Nothing is checked or
 * derived here, and toString lists every field.
 */
package com.britenor.xxz.activity.personal.entity;

/**
 * 收货地址。
 * Built by hand from the 30063 reply {addressId, consignee, province, city, address, phone, isDefault}.
 */
public class AddressEntity {
	/** 地址id */
	private long addressId;
	/** 收货人 */
	private String consignee;
	/** 省 */
	private String province;
	/** 市 */
	private String city;
	/** 详细地址 */
	private String address;
	/** 电话 */
	private String phone;
	/** 1 = 默认地址 */
	private int isDefault;

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIsDefault() {
		return isDefault;
	}

	/**
	 * Only 1 is documented as the default address; any other value is stored unchanged.
	 */
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public String toString() {
		// Every field is included, consignee and phone too, so the output carries the full address
		// wherever it is printed.
		return "AddressEntity [" + "addressId=" + addressId + ", consignee=" + consignee + ", province=" + province + ", city=" + city + ", address=" + address + ", phone=" + phone + ", isDefault=" + isDefault + "]";
	}

}
