/*
 * Fixed pair of an int icon and a name; the constructor sets both and they are only read
 * afterwards.
 */
package com.talvirio.android.lightt.model;

/**
 * 周边搜索的一个分类：图标和名称
 */
public class ModelAmbitusItem {
	private int icon;
	private String name;

	public ModelAmbitusItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
