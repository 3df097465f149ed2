/*
 * Adds nothing to ViewPagerWithIndicator: both constructors pass straight to the base class, so
 * instances built in code and from a layout behave alike.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高速救援的选项卡，即 ViewPagerWithIndicator
 */
public class RescueViewPagerWithIndicator extends ViewPagerWithIndicator {
	public RescueViewPagerWithIndicator(Context context) {
		super(context);
	}

	public RescueViewPagerWithIndicator(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
