/*
 * A ViewGaoSuLuKuang page that asks its base class's loadData for CLWID 6 as soon as it is built.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;

/**
 * 城际高速
 */
public class ViewChengJiGaoSu extends ViewGaoSuLuKuang {

	public ViewChengJiGaoSu(Context context) {
		super(context);
		loadData("{CLWID:6}");
	}
}
