/*
 * Pairs the ModelReturnInfo of an answer with a list of MessageInfo; only the return info can be
 * read back.
 */
package com.talvirio.android.lightt.model;

import java.util.List;

public class MessageResult {
	private ModelReturnInfo returnInfo;
	private List<MessageInfo> list;

	public ModelReturnInfo getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(ModelReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public void setList(List<MessageInfo> list) {
		this.list = list;
	}
}
