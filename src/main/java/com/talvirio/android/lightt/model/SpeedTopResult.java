/*
 * Pairs the ModelReturnInfo of an answer with the list of top road ids as strings; both fields can
 * be read and replaced.
 */
package com.talvirio.android.lightt.model;

import java.util.List;

/**
 * 置顶路段查询结果
 */
public class SpeedTopResult {

	private ModelReturnInfo returnInfo;

	/** 置顶路段的id */
	private List<String> tops;

	public ModelReturnInfo getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(ModelReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public List<String> getTops() {
		return tops;
	}

	public void setTops(List<String> tops) {
		this.tops = tops;
	}
}
