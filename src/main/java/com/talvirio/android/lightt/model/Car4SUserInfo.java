/*
 * Collects the fields for creating a 4S-dealer user, with the dealer itself nested as a Car4SInfo.
 * From Java the object can only be written: every field has a setter and none has a getter. Its
 * values leave the object only through something that reads fields directly, such as a serializer.
 */
package com.talvirio.android.lightt.model;

import java.util.Date;

/**
 * 4S店用户信息(createCar4SUserInfo参数)
 */
public class Car4SUserInfo {
	private String phone;
	private String imsi;
	private String name;
	/**
	 * gender, foursNumber and status are ints that read 0 until set, so an unset value cannot be
	 * told apart from a real 0.
	 */
	private int gender;
	private String carLicense;
	private String suffixNum;
	private String carVehicle;
	private String carBrand;
	private String carSeries;
	private String certificate;
	private int foursNumber;
	private String address;
	private String telephone;
	private String emailAddress;
	private String agentAddress;
	private int status;
	/**
	 * addTime and updateTime are java.util.Date objects, unlike the string times in the other
	 * models; how they are written out depends on the serializer that handles them.
	 */
	private Date addTime;
	private Date updateTime;
	/**
	 * The field is named car4sInfo while its setter is setCar4SInfo; serializers that work on
	 * fields go by the field name.
	 */
	private Car4SInfo car4sInfo;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public void setSuffixNum(String suffixNum) {
		this.suffixNum = suffixNum;
	}

	public void setCarVehicle(String carVehicle) {
		this.carVehicle = carVehicle;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public void setCarSeries(String carSeries) {
		this.carSeries = carSeries;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public void setFoursNumber(int foursNumber) {
		this.foursNumber = foursNumber;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setAgentAddress(String agentAddress) {
		this.agentAddress = agentAddress;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setCar4SInfo(Car4SInfo car4sInfo) {
		this.car4sInfo = car4sInfo;
	}
}
