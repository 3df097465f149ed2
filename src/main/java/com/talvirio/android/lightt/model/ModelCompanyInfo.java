/*
 * Holds one nearby business: place, contact, content and image fields plus several int codes. It
 * implements Serializable, so the whole record can pass through Java serialization. Only address,
 * content, image, coordinates, name and telephone can be read back; the rest can only be set.
 */
package com.talvirio.android.lightt.model;

import java.io.Serializable;

/**
 * 周边商家信息（searchNearByComp 的一项）
 */
public class ModelCompanyInfo implements Serializable {
	/**
	 * While this stays 1, adding or removing fields still lets older serialized copies load, with
	 * any new fields at their default values.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String city;
	private int comid;
	private String content;
	private String country;
	private int dateline;
	private String guidepic;
	private String image;
	private int id;
	private int isoffset;
	/**
	 * lat and lng are strings, so a caller must parse them, for example
	 * Double.parseDouble("31.2"), and must handle text that is not a number.
	 */
	private String lat;
	private int level;
	private String lng;
	private String name;
	private String province;
	private int recommand;
	private String tag;
	private String telephone;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setComid(int comid) {
		this.comid = comid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public void setGuidepic(String guidepic) {
		this.guidepic = guidepic;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The setter is named setID while the field is id; code that reads fields directly goes by the
	 * field name.
	 */
	public void setID(int id) {
		this.id = id;
	}

	public void setIsoffset(int isoffset) {
		this.isoffset = isoffset;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRecommand(int recommand) {
		this.recommand = recommand;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
