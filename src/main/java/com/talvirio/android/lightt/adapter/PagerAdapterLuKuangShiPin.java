/*
 * Serves a fixed, caller-built list of page views to a ViewPager. Each page's key object is its
 * own View, which keeps isViewFromObject a plain identity check.
 */
package com.talvirio.android.lightt.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 选项卡页面适配器
 */
public class PagerAdapterLuKuangShiPin extends PagerAdapter {
	private List<View> mViews;

	public PagerAdapterLuKuangShiPin(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check holds because instantiateItem returns the very View it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViews.get(position));
	}
}
