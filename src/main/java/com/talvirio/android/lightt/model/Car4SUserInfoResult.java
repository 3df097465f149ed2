/*
 * Pairs the ModelReturnInfo of an answer with one Car4SUserInfo; only the return info can be read
 * back.
 */
package com.talvirio.android.lightt.model;

public class Car4SUserInfoResult {
	private ModelReturnInfo returnInfo;
	private Car4SUserInfo car4SUserInfo;

	public ModelReturnInfo getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(ModelReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public void setCar4SUserInfo(Car4SUserInfo car4SUserInfo) {
		this.car4SUserInfo = car4SUserInfo;
	}
}
