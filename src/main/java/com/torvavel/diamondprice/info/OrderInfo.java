/*
 * Holds one order and its diamond details as strings, including values that look numeric such as
 * diamondTotalPrice, weight, discount and price. Any arithmetic or formatting is therefore left to
 * callers. It is a plain mutable bean with no validation: setters accept null, and getters return
 * exactly what was set. Every field has a setter, and all except statusName also have a getter.
 */
package com.torvavel.diamondprice.info;

/**
 * 订单信息
 */
public class OrderInfo {
	/**
	 * Twenty-two fields, all null until set. The order carries two status names, statusNameMobile
	 * and statusName, which are set independently.
	 */
	private String idOrder, orderNumber, createTime, diamondTotalPrice, statusNameMobile, statusName, companyName, integral, spot, shapeName, certName, certNo, clarityName, colorName, weight, cutName, polishName, discount, fluorName, symmetryName, productCode, price;

	public void setIdOrder(String idOrder) {
		this.idOrder = idOrder;
	}

	public String getIdOrder() {
		return idOrder;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Stored as given with no parsing here, so a malformed value is only noticed where a caller
	 * converts it.
	 */
	public void setDiamondTotalPrice(String diamondTotalPrice) {
		this.diamondTotalPrice = diamondTotalPrice;
	}

	public String getDiamondTotalPrice() {
		return diamondTotalPrice;
	}

	/**
	 * Of the two status fields, only this one can be read back.
	 */
	public void setStatusNameMobile(String statusNameMobile) {
		this.statusNameMobile = statusNameMobile;
	}

	public String getStatusNameMobile() {
		return statusNameMobile;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntegral() {
		return integral;
	}

	public void setSpot(String spot) {
		this.spot = spot;
	}

	public String getSpot() {
		return spot;
	}

	public void setShapeName(String shapeName) {
		this.shapeName = shapeName;
	}

	public String getShapeName() {
		return shapeName;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public String getCertName() {
		return certName;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setClarityName(String clarityName) {
		this.clarityName = clarityName;
	}

	public String getClarityName() {
		return clarityName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorName() {
		return colorName;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeight() {
		return weight;
	}

	public void setCutName(String cutName) {
		this.cutName = cutName;
	}

	public String getCutName() {
		return cutName;
	}

	public void setPolishName(String polishName) {
		this.polishName = polishName;
	}

	public String getPolishName() {
		return polishName;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setFluorName(String fluorName) {
		this.fluorName = fluorName;
	}

	public String getFluorName() {
		return fluorName;
	}

	public void setSymmetryName(String symmetryName) {
		this.symmetryName = symmetryName;
	}

	public String getSymmetryName() {
		return symmetryName;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}

	/**
	 * Separate from diamondTotalPrice; nothing here keeps the two consistent.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
