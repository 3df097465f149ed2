/*
 * Extends ViewPagerWithIndicator with a three-argument setViews that adds the page through the
 * base two-argument call and then stores the name as that view's content description. Only the
 * layout constructor exists, so the class is meant to be inflated.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 路况视频选项卡
 */
public class ViewPagerWithIndicatorLuKuangShiPin extends ViewPagerWithIndicator {

	public ViewPagerWithIndicatorLuKuangShiPin(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * The third argument names the page; the tab shows the title.
	 */
	public void setViews(String title, View view, String name) {
		setViews(title, view);
		view.setContentDescription(name);
	}
}
