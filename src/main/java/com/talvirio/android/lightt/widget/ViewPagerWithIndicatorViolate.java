/*
 * Reports page selections to an outside ScollerCallback as well as to the base indicator.
 * scollerAction stores the callback. initAdapter lets the base class build the pager and install
 * its own listener, then reads that listener and puts in its place a wrapper that forwards each
 * selection to both.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.talvirio.android.lightt.R;

import java.lang.reflect.Field;

/**
 * 违章助手标题栏：ViewPagerWithIndicator，翻页时另通知 ScollerCallback
 */
public class ViewPagerWithIndicatorViolate extends ViewPagerWithIndicator {
	private ScollerCallback callback;

	public interface ScollerCallback {
		void scollerPostion(int postion);
	}

	public ViewPagerWithIndicatorViolate(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void scollerAction(ScollerCallback callback) {
		this.callback = callback;
	}

	/**
	 * The pager takes a single listener, the one the base class sets; it is wrapped so that the
	 * callback also hears each page change.
	 */
	@Override
	public void initAdapter() {
		super.initAdapter();
		ViewPager pager = (ViewPager) findViewById(R.id.vpPagerViewWithIndicatorContent);
		try {
			// Reads the support ViewPager's private field by reflection. If the field cannot be
			// found or read, the exception is only printed and the base listener stays in place.
			Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
			field.setAccessible(true);
			final ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) field.get(pager);
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The base listener runs first, so the indicator has moved by the time the
					// callback hears the position.
					listener.onPageSelected(position);
					callback.scollerPostion(position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
