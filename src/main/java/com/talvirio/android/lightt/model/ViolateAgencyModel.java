/*
 * Fixed order body: the list reference is stored as given, so later changes to that list show up
 * here too.
 */
package com.talvirio.android.lightt.model;

import java.util.List;

/**
 * 违章代办下单内容(CLWID 33)：手机号码与所选违章
 */
public class ViolateAgencyModel {
	private String mobile;
	private List<ViolateInfo> violateInfoList;

	public ViolateAgencyModel(String mobile, List<ViolateInfo> violateInfoList) {
		this.mobile = mobile;
		this.violateInfoList = violateInfoList;
	}
}
