/*
 * Holds one commodity as strings. It is Serializable, so a whole object can travel in an Intent
 * extra to the detail screen. Every field has a setter, while getters exist only for the name,
 * brand name, category name, picture and the two content fields.
 */
package com.torvavel.diamondprice.info;

import java.io.Serializable;

/**
 * 商品信息
 */
public class CommodityInfo implements Serializable {
	/**
	 * Kept fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The detail screen passes prjContent and bigContent through Html.fromHtml, so they are read
	 * as HTML markup.
	 */
	private String id, idBrand, idCategory, createTime, updateTime, name, brandName, categoryName, picture, pic1, pic2, pic3, prjContent, bigContent;

	public void setId(String id) {
		this.id = id;
	}

	public void setIdBrand(String idBrand) {
		this.idBrand = idBrand;
	}

	public void setIdCategory(String idCategory) {
		this.idCategory = idCategory;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture() {
		return picture;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public void setPrjContent(String prjContent) {
		this.prjContent = prjContent;
	}

	public String getPrjContent() {
		return prjContent;
	}

	public void setBigContent(String bigContent) {
		this.bigContent = bigContent;
	}

	public String getBigContent() {
		return bigContent;
	}
}
