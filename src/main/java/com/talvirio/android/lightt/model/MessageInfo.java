/*
 * Holds one message: an id, title, content, creation time as a string and an int type. Every field
 * can only be set.
 */
package com.talvirio.android.lightt.model;

public class MessageInfo {
	private int id;
	private String title;
	private String content;
	private String createTime;
	/**
	 * messageType reads 0 until set.
	 */
	private int messageType;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}
