/*
 * Holds a car owner and one vehicle. Only userName and carNumber can be read back; the other
 * fields are only set, and are left for code that reads fields directly.
 */
package com.talvirio.android.lightt.model;

/**
 * 车主车辆信息
 */
public class CarInfo {
	private String userMobile;
	private String userName;
	/**
	 * userGender is an int and reads 0 until set.
	 */
	private int userGender;
	private String carNumber;
	/**
	 * carLicense, engineNum and suffixNum are kept as strings, so leading zeros and letters
	 * survive unchanged.
	 */
	private String carLicense;
	private String carType;
	private String engineNum;
	private String suffixNum;

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public void setSuffixNum(String suffixNum) {
		this.suffixNum = suffixNum;
	}
}
