/*
 * Holds a user's authorization: activation and end dates as strings, a boolean flag and an int
 * user type. All four fields can only be set.
 */
package com.talvirio.android.lightt.model;

public class MagicUserAuth {
	private String activationDate;
	private String endDate;
	private boolean flag;
	private int userType;

	public void setActivationDate(String activationDate) {
		this.activationDate = activationDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
