/*
 * Carries eight String values in a plain mutable bean with no database mapping, validation or
 * logic. Every field is null until it is set.
 */
package com.torvavel.diamondprice.info;

public class IntegralInfo {
	private String id;
	private String type;
	private String userID;
	private String creatTime;
	/**
	 * integral is text, so adding "10" and "5" gives 15 only after parsing both; joining the
	 * Strings would give "105".
	 */
	private String integral;
	private String integralID;
	private String remarks;
	/**
	 * typeStr is a separate field from type, and nothing derives one from the other.
	 */
	private String typeStr;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getIntegralID() {
		return integralID;
	}
	public void setIntegralID(String integralID) {
		this.integralID = integralID;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getTypeStr() {
		return typeStr;
	}
	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
	
}
