/*
 * Holds the status block of an answer. Only returnCode can be read back, so callers decide success
 * from that code alone; time, userSdn and message can only be set.
 */
package com.talvirio.android.lightt.model;

/**
 * 接口返回信息
 */
public class ModelReturnInfo {
	private String returnCode;
	private String returnTime;
	private String userSdn;
	private String returnMsg;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public void setUserSdn(String userSdn) {
		this.userSdn = userSdn;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
}
