/*
 * Plain holder for one 4S-dealer record. Every field has only a setter, so the values are written
 * here and read back only by code that reaches the fields directly, such as a reflection-based
 * serializer.
 */
package com.talvirio.android.lightt.model;

/**
 * 4S店信息
 */
public class Car4SInfo {
	private int id;
	/**
	 * parentId and status are ints and read 0 until set, so an unset value looks the same as a
	 * real 0.
	 */
	private int parentId;
	private String car4sName;
	private String car4ShortName;
	private String carBrand;
	private String carSeries;
	private String telephone;
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setCar4sName(String car4sName) {
		this.car4sName = car4sName;
	}

	public void setCar4ShortName(String car4ShortName) {
		this.car4ShortName = car4ShortName;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public void setCarSeries(String carSeries) {
		this.carSeries = carSeries;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
