/*
 * Holds one traffic-violation record: place, rule, time, three amounts, several ids and two flags.
 * Only place, rule, time, capital, proofID and the two flags can be read back; the other fields
 * can only be set.
 */
package com.talvirio.android.lightt.model;

/**
 * 违章记录(getIllegals)
 */
public class IllegalModel {
	private String breakAddress;
	private String breakRule;
	/**
	 * breakTime stays the string it was given; no date parsing happens here.
	 */
	private String breakTime;
	/**
	 * capital, overdue and replaceMoney are floats, so sums of them can carry binary rounding; for
	 * example 0.1f + 0.2f is not exactly 0.3f.
	 */
	private float capital;
	private String carnum;
	private String carType;
	private String frameNum;
	private String illegalType;
	private String orderAccess;
	private String orderState;
	private float overdue;
	/**
	 * proofID is the one id that can be read back, and it is a string.
	 */
	private String proofID;
	private float replaceMoney;
	/**
	 * show and agency are plain fields, unlike the transient show of ViolateInfo, so serializers
	 * write and read them along with the rest of the record.
	 */
	private boolean show;
	private boolean agency;

	public String getBreakAddress() {
		return breakAddress;
	}

	public void setBreakAddress(String breakAddress) {
		this.breakAddress = breakAddress;
	}

	public String getBreakRule() {
		return breakRule;
	}

	public void setBreakRule(String breakRule) {
		this.breakRule = breakRule;
	}

	public String getBreakTime() {
		return breakTime;
	}

	public void setBreakTime(String breakTime) {
		this.breakTime = breakTime;
	}

	public float getCapital() {
		return capital;
	}

	public void setCapital(float capital) {
		this.capital = capital;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setFrameNum(String frameNum) {
		this.frameNum = frameNum;
	}

	public void setIllegalType(String illegalType) {
		this.illegalType = illegalType;
	}

	public void setOrderAccess(String orderAccess) {
		this.orderAccess = orderAccess;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public void setOverdue(float overdue) {
		this.overdue = overdue;
	}

	public String getProofID() {
		return proofID;
	}

	public void setProofID(String proofID) {
		this.proofID = proofID;
	}

	public void setReplaceMoney(float replaceMoney) {
		this.replaceMoney = replaceMoney;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isAgency() {
		return agency;
	}

	public void setAgency(boolean agency) {
		this.agency = agency;
	}
}
