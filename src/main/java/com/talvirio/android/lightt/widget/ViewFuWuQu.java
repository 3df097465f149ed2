/*
 * A ViewGuangZhouLuKuangShiPin page; the one-argument constructor delegates to the two-argument
 * one, which then runs the base class's loadServiceAreaData.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 服务区视频
 */
public class ViewFuWuQu extends ViewGuangZhouLuKuangShiPin {
	public ViewFuWuQu(Context context) {
		this(context, null);
	}

	public ViewFuWuQu(Context context, AttributeSet attrs) {
		super(context, attrs);

		super.loadServiceAreaData();
	}
}
