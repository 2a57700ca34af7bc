/*
 * Holds the user's id, totalCount, isSightholder flag, name, phone, company and email as strings.
 * It exposes setters only, so nothing in this class reads the values back.
 */
package com.torvavel.diamondprice.info;

/**
 * 用户信息
 */
public class UserInfo {
	private String idUser, totalCount, isSightholder, name, phone, companyName, email;

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setIsSightholder(String isSightholder) {
		this.isSightholder = isSightholder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
