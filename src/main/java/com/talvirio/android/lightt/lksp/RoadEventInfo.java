/*
 * Holds a road code paired with an event type, read-only through getters.
 */
package com.talvirio.android.lightt.lksp;

/**
 * 路段事件，用于统计各路段的事件类型
 */
public class RoadEventInfo {

	private String roadCode;

	private String eventType;

	public String getRoadCode() {
		return roadCode;
	}

	public String getEventType() {
		return eventType;
	}
}
