/*
 * Holds one brand or category entry. The same object carries id, name and picture fields for both
 * kinds, and TailorGridAdapter picks one set based on its type. The two time fields have setters
 * only.
 */
package com.torvavel.diamondprice.info;

/**
 * 品牌/品类信息
 */
public class TailorInfo {
	/**
	 * All values are strings and start as null until a setter fills them.
	 */
	private String idBrand, idCategory, updateTime, createTime, brandName, brandPic, categoryName, categoryPic;

	public void setIdBrand(String idBrand) {
		this.idBrand = idBrand;
	}

	public String getIdBrand() {
		return idBrand;
	}

	public void setIdCategory(String idCategory) {
		this.idCategory = idCategory;
	}

	public String getIdCategory() {
		return idCategory;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandPic(String brandPic) {
		this.brandPic = brandPic;
	}

	public String getBrandPic() {
		return brandPic;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryPic(String categoryPic) {
		this.categoryPic = categoryPic;
	}

	public String getCategoryPic() {
		return categoryPic;
	}
}
