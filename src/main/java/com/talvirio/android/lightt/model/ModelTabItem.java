/*
 * Fixed description of one bottom-menu entry: title, icon, background, count and the Intent it
 * carries, all set by the constructor.
 */
package com.talvirio.android.lightt.model;

import android.content.Intent;

/**
 * 主页面底部菜单项
 */
public class ModelTabItem {
	private String title;
	private int icon;
	private int background;
	/**
	 * count is stored but has no getter, so nothing here exposes it.
	 */
	private int count;
	private Intent intent;

	public ModelTabItem(String title, int icon, int background, int count, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.background = background;
		this.count = count;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBackground() {
		return background;
	}

	public Intent getIntent() {
		return intent;
	}
}
