/*
 * Holds a flat record of named text values in a mutable bean: every field is a String with one
 * plain getter and one plain setter, and no other logic. Nothing is set on construction, so each
 * value is null until its setter runs. Nothing here parses, validates or cross-checks values; the
 * code that fills or reads the object does that. Prices, weights, counts and range bounds are all
 * stored as text, so callers must convert them before doing arithmetic or ordering them as
 * numbers.
 */
package com.torvavel.diamondprice.info;

/**
 * Only the implicit no-argument constructor exists, so instances start empty and are filled field
 * by field. There is no equals or hashCode, so two instances holding the same values compare
 * unequal and hash by identity.
 */
public class DiamondInfo {
	/**
	 * Each field ending in Set is a single String like every other field, not a collection.
	 * Holding several values in one needs an encoding chosen by the caller, and nothing here
	 * splits or joins them.
	 */
	private String accountName;
	private String login;
	private String companyNameSet;
	private String certSet;
	private String countrySet;
	private String citySet;
	private String cutSet;
	private String polishSet;
	private String fluorSet;
	private String symmetrySet;
	private String shapeSet;
	private String colorSet;
	private String claritySet;
	
	/**
	 * Counts and times such as companyCount, orderTimes and favoriteTimes are text. Comparing them
	 * as Strings orders them lexically, so "10" sorts before "9" unless they are parsed first.
	 */
	private String companyCount;
	private String orderTimes;
	private String favoriteTimes;
	private String order_status;
	private String favoriteFlag;
	private String retailPrice;
	
	private String spot;
	private String diamond_ID;
	private String origin_status;
	private String isbuy;
	
	/**
	 * coffeeName with coffee_ID and creamName with cream_ID are stored as separate fields with no
	 * link enforced. Setting an id never updates the matching name, and setting a name never
	 * updates the id.
	 */
	private String coffeeName;
	private String creamName;
	private String cream_ID;
	private String coffee_ID;
	
	/**
	 * updateTime is free text in no enforced format. Sorting these strings gives time order only
	 * if every writer uses one fixed-width layout with the most significant part first.
	 */
	private String updateTime;
	
	private String locationName;
	private String measurements;
	private String tab;
	
	private String systemStatusSet;
	private String brand;
	private String girdleNO;
	
	private String language;
	private String rate;
	private String currency_type;
	
	/**
	 * The start/end pairs for weight, price, cut, color, clarity and rowNum are independent
	 * fields. Nothing here checks that both are set or that a start is not past its end, so a
	 * reader must decide what a null bound means.
	 */
	private String claritystart;
	private String colorend;
	private String weightend;
	
	private String authenticate;
	
	private String colorstart;
	private String code;
	private String cutstart;
	
	/**
	 * favorite, favoriteFlag and favoriteTimes are unrelated as far as this class goes. Raising
	 * favoriteTimes from "3" to "4" means parsing the text, adding one and setting "4" back.
	 */
	private String favorite;
	private String originID;
	private String px_val;
	
	private String system_status;
	private String depth;
	private String longth;
	
	private String companyId;
	private String companyName;
	private String price;
	private String discount;
	
	private String certName;
	private String weightstart;
	private String userID;
	private String priceHK;
	private String px_key;
	
	private String shapeName;
	private String priceadd;
	private String girdleName;
	private String weight;
	/**
	 * rowNumStart and rowNumEnd must be parsed before any paging arithmetic. Parsing "21" and "40"
	 * gives ints a caller can subtract, while comparing the Strings themselves only orders them
	 * lexically.
	 */
	private String rowNumStart;
	private String culetName;
	private String userName;
	private String polishName;
	
	private String unitPrice;
	/**
	 * diamondIdSet and diamondSet are separate Strings, and nothing keeps them consistent with
	 * each other or with diamond_ID.
	 */
	private String diamondIdSet;
	private String diamondSet;
	private String clarityend;
	
	private String shapeName_en;
	private String pricestart;
	private String delete;
	private String symmetryName;
	private String city;
	
	private String heighth;
	private String width;
	private String shapeName_ch;
	
	private String fluorName;
	
	private String rowNumEnd;
	private String cutend;
	private String priceend;
	private String colorName;
	
	private String ipad_status;
	private String isUpdate;
	private String clarityName;
	private String cutName;
	private String diamondCount;
	
	private String certNo;
	
	private String finalPrice;
	private String systemStatusName;
	private String supportMailingType;
	
	/**
	 * Each accessor returns or replaces the stored reference as is, with no copy, trim or null
	 * check. Strings are immutable, so handing out the reference cannot let a caller change this
	 * object's state.
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getDepth() {
		return depth;
	}
	public void setDepth(String depth) {
		this.depth = depth;
	}
	/**
	 * country is declared among the methods rather than with the other fields. In Java, where a
	 * field is declared has no effect on access, and country starts null like the rest.
	 */
	private String country;
	/**
	 * Under JavaBeans naming, an accessor such as getCurrency_type exposes a property named
	 * currency_type, underscore included. Renaming an accessor therefore changes the property name
	 * that any name-based mapper would see.
	 */
	public String getCurrency_type() {
		return currency_type;
	}
	public void setCurrency_type(String currency_type) {
		this.currency_type = currency_type;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPriceHK() {
		return priceHK;
	}
	public void setPriceHK(String priceHK) {
		this.priceHK = priceHK;
	}
	public String getCertName() {
		return certName;
	}
	public void setCertName(String certName) {
		this.certName = certName;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getFavorite() {
		return favorite;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public String getPriceadd() {
		return priceadd;
	}
	public void setPriceadd(String priceadd) {
		this.priceadd = priceadd;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getSystem_status() {
		return system_status;
	}
	public void setSystem_status(String system_status) {
		this.system_status = system_status;
	}
	public String getDiamond_ID() {
		return diamond_ID;
	}
	public void setDiamond_ID(String diamond_ID) {
		this.diamond_ID = diamond_ID;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getProduct_code() {
		return product_code;
	}
	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}
	/**
	 * product_code is declared after its accessors but works the same way as the other fields.
	 */
	private String product_code;

	/**
	 * shapeName, shapeName_ch and shapeName_en are three independent fields. Setting one never
	 * fills the others, so a reader that wants a fallback must check each one for null itself.
	 */
	public String getShapeName_ch() {
		return shapeName_ch;
	}
	public void setShapeName_ch(String shapeName_ch) {
		this.shapeName_ch = shapeName_ch;
	}
	public String getShapeName_en() {
		return shapeName_en;
	}
	public void setShapeName_en(String shapeName_en) {
		this.shapeName_en = shapeName_en;
	}
	public String getColorName() {
		return colorName;
	}
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
	public String getClarityName() {
		return clarityName;
	}
	public void setClarityName(String clarityName) {
		this.clarityName = clarityName;
	}
	public String getCutName() {
		return cutName;
	}
	public void setCutName(String cutName) {
		this.cutName = cutName;
	}
	public String getCertNo() {
		return certNo;
	}
	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Flags such as isUpdate, favoriteFlag and isbuy are Strings, not booleans, so callers must
	 * compare text. Because getIsUpdate returns a String, bean tools treat it as an ordinary
	 * property named isUpdate, not as a boolean is-getter.
	 */
	public String getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getDiamondCount() {
		return diamondCount;
	}
	public void setDiamondCount(String diamondCount) {
		this.diamondCount = diamondCount;
	}
	public String getAuthenticate() {
		return authenticate;
	}
	public void setAuthenticate(String authenticate) {
		this.authenticate = authenticate;
	}
	public String getSpot() {
		return spot;
	}
	public void setSpot(String spot) {
		this.spot = spot;
	}
	public String getRetailPrice() {
		return retailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public String getFavoriteFlag() {
		return favoriteFlag;
	}
	public void setFavoriteFlag(String favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getFavoriteTimes() {
		return favoriteTimes;
	}
	public void setFavoriteTimes(String favoriteTimes) {
		this.favoriteTimes = favoriteTimes;
	}
	public String getOrderTimes() {
		return orderTimes;
	}
	public void setOrderTimes(String orderTimes) {
		this.orderTimes = orderTimes;
	}
	public String getCompanyCount() {
		return companyCount;
	}
	public void setCompanyCount(String companyCount) {
		this.companyCount = companyCount;
	}
	/**
	 * systemStatusSet, system_status and systemStatusName are kept with no link between them.
	 * Updating one leaves the others as they were.
	 */
	public String getSystemStatusSet() {
		return systemStatusSet;
	}
	public void setSystemStatusSet(String systemStatusSet) {
		this.systemStatusSet = systemStatusSet;
	}
	public String getCoffeeName() {
		return coffeeName;
	}
	public void setCoffeeName(String coffeeName) {
		this.coffeeName = coffeeName;
	}
	public String getCreamName() {
		return creamName;
	}
	public void setCreamName(String creamName) {
		this.creamName = creamName;
	}
	public String getCream_ID() {
		return cream_ID;
	}
	public void setCream_ID(String cream_ID) {
		this.cream_ID = cream_ID;
	}
	public String getCoffee_ID() {
		return coffee_ID;
	}
	public void setCoffee_ID(String coffee_ID) {
		this.coffee_ID = coffee_ID;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getCompanyNameSet() {
		return companyNameSet;
	}
	public void setCompanyNameSet(String companyNameSet) {
		this.companyNameSet = companyNameSet;
	}
	public String getCertSet() {
		return certSet;
	}
	public void setCertSet(String certSet) {
		this.certSet = certSet;
	}
	public String getCountrySet() {
		return countrySet;
	}
	public void setCountrySet(String countrySet) {
		this.countrySet = countrySet;
	}
	public String getCitySet() {
		return citySet;
	}
	public void setCitySet(String citySet) {
		this.citySet = citySet;
	}
	public String getCutSet() {
		return cutSet;
	}
	public void setCutSet(String cutSet) {
		this.cutSet = cutSet;
	}
	public String getPolishSet() {
		return polishSet;
	}
	public void setPolishSet(String polishSet) {
		this.polishSet = polishSet;
	}
	public String getFluorSet() {
		return fluorSet;
	}
	public void setFluorSet(String fluorSet) {
		this.fluorSet = fluorSet;
	}
	public String getSymmetrySet() {
		return symmetrySet;
	}
	public void setSymmetrySet(String symmetrySet) {
		this.symmetrySet = symmetrySet;
	}
	public String getShapeSet() {
		return shapeSet;
	}
	public void setShapeSet(String shapeSet) {
		this.shapeSet = shapeSet;
	}
	public String getColorSet() {
		return colorSet;
	}
	public void setColorSet(String colorSet) {
		this.colorSet = colorSet;
	}
	public String getClaritySet() {
		return claritySet;
	}
	public void setClaritySet(String claritySet) {
		this.claritySet = claritySet;
	}
	/**
	 * delete is not a Java keyword, so it works as an ordinary field name with the usual getDelete
	 * and setDelete pair.
	 */
	public String getDelete() {
		return delete;
	}
	public void setDelete(String delete) {
		this.delete = delete;
	}
	public String getIpad_status() {
		return ipad_status;
	}
	public void setIpad_status(String ipad_status) {
		this.ipad_status = ipad_status;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getGirdleNO() {
		return girdleNO;
	}
	public void setGirdleNO(String girdleNO) {
		this.girdleNO = girdleNO;
	}
	public String getIsbuy() {
		return isbuy;
	}
	public void setIsbuy(String isbuy) {
		this.isbuy = isbuy;
	}
	public String getOrigin_status() {
		return origin_status;
	}
	public void setOrigin_status(String origin_status) {
		this.origin_status = origin_status;
	}
	/**
	 * longth, width and heighth are each free text and separate from measurements. Nothing keeps
	 * the single measurements string in step with these three parts.
	 */
	public String getLongth() {
		return longth;
	}
	public void setLongth(String longth) {
		this.longth = longth;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeighth() {
		return heighth;
	}
	public void setHeighth(String heighth) {
		this.heighth = heighth;
	}
	public String getDiamondSet() {
		return diamondSet;
	}
	public void setDiamondSet(String diamondSet) {
		this.diamondSet = diamondSet;
	}
	/**
	 * Bounds come back exactly as set. A filter given weightstart "0.5" and a null weightend must
	 * itself choose whether the missing upper bound means no limit.
	 */
	public String getWeightstart() {
		return weightstart;
	}
	public void setWeightstart(String weightstart) {
		this.weightstart = weightstart;
	}
	public String getWeightend() {
		return weightend;
	}
	public void setWeightend(String weightend) {
		this.weightend = weightend;
	}
	public String getPricestart() {
		return pricestart;
	}
	public void setPricestart(String pricestart) {
		this.pricestart = pricestart;
	}
	public String getPriceend() {
		return priceend;
	}
	public void setPriceend(String priceend) {
		this.priceend = priceend;
	}
	public String getCutstart() {
		return cutstart;
	}
	public void setCutstart(String cutstart) {
		this.cutstart = cutstart;
	}
	public String getCutend() {
		return cutend;
	}
	public void setCutend(String cutend) {
		this.cutend = cutend;
	}
	public String getColorstart() {
		return colorstart;
	}
	public void setColorstart(String colorstart) {
		this.colorstart = colorstart;
	}
	public String getColorend() {
		return colorend;
	}
	public void setColorend(String colorend) {
		this.colorend = colorend;
	}
	public String getClaritystart() {
		return claritystart;
	}
	public void setClaritystart(String claritystart) {
		this.claritystart = claritystart;
	}
	public String getClarityend() {
		return clarityend;
	}
	public void setClarityend(String clarityend) {
		this.clarityend = clarityend;
	}
	/**
	 * px_key and px_val are stored and returned independently. Setting one never clears or checks
	 * the other.
	 */
	public String getPx_key() {
		return px_key;
	}
	public void setPx_key(String px_key) {
		this.px_key = px_key;
	}
	public String getPx_val() {
		return px_val;
	}
	public void setPx_val(String px_val) {
		this.px_val = px_val;
	}
	public String getDiamondIdSet() {
		return diamondIdSet;
	}
	public void setDiamondIdSet(String diamondIdSet) {
		this.diamondIdSet = diamondIdSet;
	}
	public String getRowNumStart() {
		return rowNumStart;
	}
	public void setRowNumStart(String rowNumStart) {
		this.rowNumStart = rowNumStart;
	}
	public String getRowNumEnd() {
		return rowNumEnd;
	}
	public void setRowNumEnd(String rowNumEnd) {
		this.rowNumEnd = rowNumEnd;
	}
	public String getShapeName() {
		return shapeName;
	}
	public void setShapeName(String shapeName) {
		this.shapeName = shapeName;
	}
	public String getPolishName() {
		return polishName;
	}
	public void setPolishName(String polishName) {
		this.polishName = polishName;
	}
	public String getSymmetryName() {
		return symmetryName;
	}
	public void setSymmetryName(String symmetryName) {
		this.symmetryName = symmetryName;
	}
	public String getFluorName() {
		return fluorName;
	}
	public void setFluorName(String fluorName) {
		this.fluorName = fluorName;
	}
	public String getCuletName() {
		return culetName;
	}
	public void setCuletName(String culetName) {
		this.culetName = culetName;
	}
	public String getGirdleName() {
		return girdleName;
	}
	public void setGirdleName(String girdleName) {
		this.girdleName = girdleName;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getMeasurements() {
		return measurements;
	}
	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}
	public String getTab() {
		return tab;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
	public String getOriginID() {
		return originID;
	}
	public void setOriginID(String originID) {
		this.originID = originID;
	}
	/**
	 * finalPrice is stored the same way as price, priceHK, priceadd, unitPrice and retailPrice.
	 * Nothing here derives any of these from the others, so each must be set by whoever fills the
	 * object.
	 */
	public String getFinalPrice() {
		return finalPrice;
	}
	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}
	public String getSystemStatusName() {
		return systemStatusName;
	}
	public void setSystemStatusName(String systemStatusName) {
		this.systemStatusName = systemStatusName;
	}
	/**
	 * supportMailingType ends the accessor list. A new field needs its own hand-written getter and
	 * setter to be reachable, because every field is private.
	 */
	public String getSupportMailingType() {
		return supportMailingType;
	}
	public void setSupportMailingType(String supportMailingType) {
		this.supportMailingType = supportMailingType;
	}

}
