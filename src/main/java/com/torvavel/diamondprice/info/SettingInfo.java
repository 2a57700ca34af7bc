/*
 * Holds a delivery address with consignee name, phone and postal code as strings. It has setters
 * only, so the values set here cannot be read back through this class.
 */
package com.torvavel.diamondprice.info;

/**
 * 收货地址信息
 */
public class SettingInfo {
	private String address, consigneeName, mobilePhone, zipCode;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
