/*
 * A ViewRescueTab page that sets its tag to 1 before it calls loadDatabase on construction.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;

/**
 * 高速救援电话页（tag 1）
 */
public class ViewRescue extends ViewRescueTab {
	public ViewRescue(Context context) {
		super(context);
		setTag(1);
		loadDatabase();
	}
}
