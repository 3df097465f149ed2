/*
 * A ViewGaoSuLuKuang page that asks its base class's loadData for CLWID 5 as soon as it is built.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;

/**
 * 省级高速
 */
public class ViewQuanShengGaoSu extends ViewGaoSuLuKuang {

	public ViewQuanShengGaoSu(Context context) {
		super(context);
		loadData("{CLWID:5}");
	}
}
