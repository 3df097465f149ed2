/*
 * Holds one answer made of a ModelReturnInfo and a list of AdInfo. The list has a setter but no
 * getter.
 */
package com.talvirio.android.lightt.model;

import java.util.List;

public class AdResult {
	private ModelReturnInfo returnInfo;
	private List<AdInfo> list;

	public ModelReturnInfo getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(ModelReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public void setList(List<AdInfo> list) {
		this.list = list;
	}
}
