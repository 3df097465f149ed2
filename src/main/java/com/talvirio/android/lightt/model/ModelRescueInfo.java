/*
 * Serializable pair of a rescue name and its telephone number, held in public fields.
 */
package com.talvirio.android.lightt.model;

import java.io.Serializable;

/**
 * 高速救援电话
 */
public class ModelRescueInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String tel;
}
