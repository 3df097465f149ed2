/*
 * Holds one road event. It has no setters and no constructor, so its fields stay null unless a
 * reflection-based reader such as Gson fills them.
 */
package com.talvirio.android.lightt.model;

/**
 * 路况事件（roadEventInfo中的一项）
 */
public class ModelRoadEventInfo {

	private String roadCode;

	private String happenTime;

	private String eventTitle;

	private String messageContent;

	public String getRoadCode() {
		return roadCode;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}
}
