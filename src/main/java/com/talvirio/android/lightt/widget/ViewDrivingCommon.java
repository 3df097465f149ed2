/*
 * A ViewRescueTab page that sets its tag to 2 before it calls loadDatabase1 on construction.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;

/**
 * 安全驾驶常识页（tag 2）
 */
public class ViewDrivingCommon extends ViewRescueTab {
	public ViewDrivingCommon(Context context) {
		super(context);
		setTag(2);
		loadDatabase1();
	}
}
