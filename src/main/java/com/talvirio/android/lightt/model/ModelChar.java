/*
 * Holds one index entry's name and a changeable selected flag, which stays false until setSelected
 * is called.
 */
package com.talvirio.android.lightt.model;

/**
 * 字母索引条目
 */
public class ModelChar {

	private String name;

	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
