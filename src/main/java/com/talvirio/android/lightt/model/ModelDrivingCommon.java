/*
 * Serializable pair of a title and its content, held in public fields with no accessors.
 */
package com.talvirio.android.lightt.model;

import java.io.Serializable;

/**
 * 安全驾驶常识
 */
public class ModelDrivingCommon implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
}
