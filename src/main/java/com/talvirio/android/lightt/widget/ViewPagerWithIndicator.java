/*
 * Tab strip over a ViewPager. Callers add title/page pairs with setViews, then call initAdapter
 * once. initAdapter creates a clickable TextView per title, sizes and places a sliding indicator
 * image, and attaches the pager adapter. Selecting a page by swipe or by tab tap recolors the
 * titles, animates the indicator and passes the tab's text and its code from ActionDataTitle to
 * FunctionDeviceForWebService.getinfo. A tap on the tab that is already current reports it
 * directly.
 */
package com.talvirio.android.lightt.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.PagerAdapterLuKuangShiPin;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广州路况视频标题栏
 * 
 */
public class ViewPagerWithIndicator extends LinearLayout implements
		View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewPager mViewPager;

	private List<View> mViews;// 选项卡下的View
	private List<String> mTitles;// 选项卡标题
	private LinearLayout mLayoutTitles;
	private List<TextView> mTitleViews;

	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private ImageView ivIndicator;// 动画图片
	/**
	 * Index of the highlighted tab; onPageSelected uses it as the animation start and to reset the
	 * old title's color.
	 */
	private int prev = 0;// 选项卡编号

	// 获取对应信息用
	// Field initializers run after super(), so the view's own context is already set.
	FunctionDeviceForWebService device = new FunctionDeviceForWebService(
			getContext());
	/**
	 * Maps a tab title to its action code. Lookup uses the TextView's exact text, so keys must
	 * match titles character for character, spaces included. A title with no key yields a null
	 * code.
	 */
	private HashMap<String, String> ActionDataTitle;
	private List<HashMap<String, String>> ActionDataItem;

	public ViewPagerWithIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerWithIndicator(Context context, AttributeSet attr) {
		super(context, attr);

		mContext = context;
		mInflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.VERTICAL);
		mViews = new ArrayList<View>();
		mTitles = new ArrayList<String>();
		mTitleViews = new ArrayList<TextView>();
		ActionDataTitle = new HashMap<String, String>();
		ActionDataItem = new ArrayList<HashMap<String, String>>();
		initView();
	}

	private void initView() {
		View view = mInflater.inflate(R.layout.view_pagerview_with_indicator,
				null);
		mLayoutTitles = (LinearLayout) view
				.findViewById(R.id.llPagerViewWithIndicatorTitles);
		mViewPager = (ViewPager) view
				.findViewById(R.id.vpPagerViewWithIndicatorContent);
		ivIndicator = (ImageView) view
				.findViewById(R.id.ivPagerViewWithIndicatorIndicator);
		ivIndicator.setImageResource(R.drawable.icon_lukuangshipin_tag_selected);
		addView(view);
		// 标题对应的代码
		ActionDataTitle.put(" 车辆业务 ", "9401601");
		ActionDataTitle.put("驾驶证业务", "9401602");
		ActionDataTitle.put("办理机构", "9401603");
		ActionDataTitle.put(" 广州   ", "9401401");
		ActionDataTitle.put("高速公路", "9401403");
		ActionDataTitle.put("服务区", "9401402");
		ActionDataTitle.put("省级高速", "9401201");
		ActionDataTitle.put("城际高速", "9401202");
		ActionDataTitle.put("最新路况", "9401207");
	}

	/**
	 * Only collects the pair; nothing is shown until initAdapter runs, and pairs added after that
	 * get no tab.
	 */
	public void setViews(String title, View view) {
		mTitles.add(title);
		mViews.add(view);
	}

	/**
	 * 设置适配器
	 */
	public void initAdapter() {
		// 获取并添加选项卡
		for (String title : mTitles) {
			TextView tvTitle = new TextView(mContext);
			tvTitle.setText(title);
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setTag(title);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(16.0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			tvTitle.setLayoutParams(params);
			tvTitle.setOnClickListener(this);
			mLayoutTitles.addView(tvTitle);
			mTitleViews.add(tvTitle);
		}

		// 动画图片初始化
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// getContext() must be an Activity for the cast above to succeed.
		int screenW = dm.widthPixels;
		// mTitles must be non-empty, or this divides by zero. Example: a 1080 px wide screen with
		// 3 tabs gives 360, so bmpW becomes 369.
		bmpW = screenW / mTitles.size();
		bmpW = bmpW + 9;

		// Height is known only after layout, so the width is applied from this listener, once, on
		// the first layout pass.
		ViewTreeObserver vto = ivIndicator.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ivIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						bmpW, ivIndicator.getHeight());
				ivIndicator.setLayoutParams(lp);
			}
		});
		// Centers the indicator in its tab slot; with the +9 above, the slot is narrower than
		// bmpW, so here offset = (360 - 369) / 2 = -4 in integer arithmetic.
		offset = ((screenW / mTitles.size()) - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivIndicator.setImageMatrix(matrix); // 设置动画初始位置

		// The listener is created here, after offset and bmpW are set, because it computes its
		// step width when it is constructed.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setAdapter(new PagerAdapterLuKuangShiPin(mViews));
		mViewPager.setCurrentItem(0);

		// Highlights the first tab to match page 0 set above; no getinfo call is made here for
		// that page.
		mTitleViews.get(0).setTextColor(Color.WHITE);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < mTitleViews.size(); i++) {
			View v = mTitleViews.get(i);
			// Matches by tag identity; each tab's tag is the same String object as its title, so
			// the tapped view matches its own entry.
			if (v.getTag() == view.getTag()) {
				String selectedViewText = (String) mTitleViews.get(i).getText();
				String actionCode = ActionDataTitle.get(selectedViewText);
				// When i differs from the current page, setCurrentItem fires onPageSelected, which
				// reports the tab; only a tap on the current tab is reported here.
				if (i == mViewPager.getCurrentItem()) {
					device.getinfo(selectedViewText, actionCode);
				}
				mViewPager.setCurrentItem(i);
			}
		}
	}

	public int getViewPagerCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	/**
	 * 页卡切换监听
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between neighboring tab positions. With the numbers above: 2 * -4 + 369 = 361
		 * px per tab.
		 */
		private int mOffset = offset * 2 + bmpW;

		@Override
		public void onPageSelected(int position) {
			mTitleViews.get(prev).setTextColor(Color.BLACK);

			// Slides from the old tab's x to the new one's, both multiples of mOffset; prev is
			// updated only afterwards, so the start uses the old index.
			Animation animation = new TranslateAnimation(mOffset * prev, mOffset
					* position, 0, 0);
			prev = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(150);
			animation.setInterpolator(new LinearInterpolator());
			ivIndicator.startAnimation(animation);

			mTitleViews.get(position).setTextColor(Color.WHITE);
			
			//获取名称和代码,并获取对应的json数据
			String selectedViewText = (String) mTitleViews.get(position).getText();
			String actionCode=ActionDataTitle.get(selectedViewText);
			// Runs on every page change, swipes included, so each selection triggers exactly one
			// getinfo call from here.
			device.getinfo(selectedViewText, actionCode);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
