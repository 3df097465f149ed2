/*
 * Holds one expressway: id, name, code, start and end cities, a top flag, and its events as a type
 * string plus a count map. Only isTop and the two event fields can be changed after the object is
 * built.
 */
package com.talvirio.android.lightt.model;

import java.util.Map;

/**
 * 高速公路信息（speedRoadInfoList中的一项）
 */
public class ModelGaoSuLuKuang {

	/**
	 * id is an int while SpeedTopResult keeps top ids as strings, so matching the two needs a
	 * conversion such as String.valueOf(id).
	 */
	private int id;

	private String roadName;

	private String roadCode;

	private String startCity;

	private String endCity;

	private int isTop;

	/** 路段上的事件类型，以逗号分隔，如"1,3" */
	private String eventType;

	/** 每种事件类型的数量 */
	private Map<String, Integer> eventCount;

	public int getId() {
		return id;
	}

	public String getRoadName() {
		return roadName;
	}

	public String getRoadCode() {
		return roadCode;
	}

	public String getStartCity() {
		return startCity;
	}

	public String getEndCity() {
		return endCity;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public Map<String, Integer> getEventCount() {
		return eventCount;
	}

	public void setEventCount(Map<String, Integer> eventCount) {
		this.eventCount = eventCount;
	}
}
