/*
 * Serializable entry with public fields; the constructor sets only title and type.
 */
package com.talvirio.android.lightt.model;

import java.io.Serializable;

/**
 * 车务资讯：业务指南，或办理机构的类别
 */
public class ModelTrafficInformation implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String type;
	public String ziliao;
	public String chengxu;
	public String time;

	/**
	 * ziliao, chengxu and time stay null until they are assigned directly.
	 */
	public ModelTrafficInformation(String title, String type) {
		this.title = title;
		this.type = type;
	}
}
