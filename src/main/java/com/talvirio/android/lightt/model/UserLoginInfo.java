/*
 * Collects login parameters: id type, user and terminal numbers, an IMSI code and two int terminal
 * fields. All fields can only be set, so they leave the object only through code that reads fields
 * directly. The ints read 0 until set.
 */
package com.talvirio.android.lightt.model;

/**
 * 用户登录信息(userNewLogin参数)
 */
public class UserLoginInfo {
	private String userIdType;
	private String userSdn;
	private String termSdn;
	private String imsiCode;
	private int termType;
	private int termSort;

	public void setUserIdType(String userIdType) {
		this.userIdType = userIdType;
	}

	public void setUserSdn(String userSdn) {
		this.userSdn = userSdn;
	}

	public void setTermSdn(String termSdn) {
		this.termSdn = termSdn;
	}

	public void setImsiCode(String imsiCode) {
		this.imsiCode = imsiCode;
	}

	public void setTermType(int termType) {
		this.termType = termType;
	}

	public void setTermSort(int termSort) {
		this.termSort = termSort;
	}
}
