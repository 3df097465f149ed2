/*
 * Pairs the ModelReturnInfo of an answer with its list of Car4SInfo records; only the return info
 * can be read back.
 */
package com.talvirio.android.lightt.model;

import java.util.List;

public class Car4SInfoResult {
	private ModelReturnInfo returnInfo;
	private List<Car4SInfo> car4SInfo;

	public ModelReturnInfo getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(ModelReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public void setCar4SInfo(List<Car4SInfo> car4SInfo) {
		this.car4SInfo = car4SInfo;
	}
}
