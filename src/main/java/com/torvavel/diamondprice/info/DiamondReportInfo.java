/*
 * Maps one row of the diamond_report table through ORMLite, using a generated integer key and
 * nullable text columns, and the class can also go through Java serialization. ORMLite builds
 * instances with the implicit no-argument constructor and reads and writes the fields by
 * reflection, while application code uses the getters and setters. toString prints every field for
 * logging.
 */
package com.torvavel.diamondprice.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No columnName is given, so ORMLite names each column after its field, and renaming a field
 * renames the column it reads and writes. Any added constructor must be accompanied by a
 * no-argument one so ORMLite can still build rows.
 */
@DatabaseTable(tableName = "diamond_report")
public class DiamondReportInfo implements Serializable {
	/**
	 * The fixed value keeps serialized forms readable across compatible field changes. Fields
	 * added later read back as null from older streams.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * generatedId lets the database assign the key on create, and ORMLite writes it back into id.
	 * Until then id holds 0, the int default.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * canBeNull = true, repeated on each text column, lets a row be stored with any of these
	 * values unset.
	 */
	@DatabaseField(canBeNull = true)
	private String updateTime;
	@DatabaseField(canBeNull = true)
	private String carat;
	@DatabaseField(canBeNull = true)
	private String color;
	@DatabaseField(canBeNull = true)
	private String reportDNA;
	@DatabaseField(canBeNull = true)
	private String idReport;
	
	/**
	 * Each clarity grade has its own nullable String column. Nothing here relates these columns to
	 * carat or color or checks their format.
	 */
	@DatabaseField(canBeNull = true)
	private String clarityIf;
	@DatabaseField(canBeNull = true)
	private String clarityVVS1;
	@DatabaseField(canBeNull = true)
	private String clarityVVS2;
	@DatabaseField(canBeNull = true)
	private String clarityVS1;
	@DatabaseField(canBeNull = true)
	private String clarityVS2;
	@DatabaseField(canBeNull = true)
	private String claritySI1;
	@DatabaseField(canBeNull = true)
	private String claritySI2;
	@DatabaseField(canBeNull = true)
	private String claritySI3;
	
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getCarat() {
		return carat;
	}

	public void setCarat(String carat) {
		this.carat = carat;
	}
	
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	public String getReportDNA() {
		return reportDNA;
	}
	
	public void setReportDNA(String reportDNA) {
		this.reportDNA = reportDNA;
	}
	
	public String getIdReport() {
		return idReport;
	}
	
	public void setIdReport(String idReport) {
		this.idReport = idReport;
	}
	
	public String getClarityIf() {
		return clarityIf;
	}

	public void setClarityIf(String clarityIf) {
		this.clarityIf = clarityIf;
	}

	public String getClarityVVS1() {
		return clarityVVS1;
	}

	public void setClarityVVS1(String clarityVVS1) {
		this.clarityVVS1 = clarityVVS1;
	}

	public String getClarityVVS2() {
		return clarityVVS2;
	}

	public void setClarityVVS2(String clarityVVS2) {
		this.clarityVVS2 = clarityVVS2;
	}

	public String getClarityVS1() {
		return clarityVS1;
	}

	public void setClarityVS1(String clarityVS1) {
		this.clarityVS1 = clarityVS1;
	}

	public String getClarityVS2() {
		return clarityVS2;
	}

	public void setClarityVS2(String clarityVS2) {
		this.clarityVS2 = clarityVS2;
	}

	public String getClaritySI1() {
		return claritySI1;
	}

	public void setClaritySI1(String claritySI1) {
		this.claritySI1 = claritySI1;
	}

	public String getClaritySI2() {
		return claritySI2;
	}

	public void setClaritySI2(String claritySI2) {
		this.claritySI2 = claritySI2;
	}

	public String getClaritySI3() {
		return claritySI3;
	}

	public void setClaritySI3(String claritySI3) {
		this.claritySI3 = claritySI3;
	}

	/**
	 * toString lists every field in declaration order, so a newly added column appears in log
	 * output only if an entry for it is added here as well.
	 */
	@Override
	public String toString() {
		return "DiamondReportInfo [id=" + id + ", updateTime=" + updateTime
				+ ", carat=" + carat + ", color=" + color + ", reportDNA="
				+ reportDNA + ", idReport=" + idReport + ", clarityIf="
				+ clarityIf + ", clarityVVS1=" + clarityVVS1
				+ ", clarityVVS2=" + clarityVVS2 + ", clarityVS1=" + clarityVS1
				+ ", clarityVS2=" + clarityVS2 + ", claritySI1=" + claritySI1
				+ ", claritySI2=" + claritySI2 + ", claritySI3=" + claritySI3
				+ "]";
	}
	
}
