/*
 * Shows a screen with a header back image and a ViewPagerWithIndicatorViolate holding two pages: a
 * ViolateQuery titled 违章查询 and a ViolateAgency titled 我的订单, created with indexes 1 and 2. initView
 * sets up both pages and an empty scroll callback before building the adapter. onClick sends a tap
 * on the header back image to finish.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.widget.ViewPagerWithIndicatorViolate;
import com.talvirio.android.lightt.widget.ViewPagerWithIndicatorViolate.ScollerCallback;

//=====================查询向导==========================
public class ActivityViolateHepler extends Activity implements OnClickListener {
	private ImageView headerBackBg;
	private final static int USER_ACTION_WEIZHANGZHUSHOU = 38;
	private ViewPagerWithIndicatorViolate indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violate_helper);
		initView();
	}

	private void initView() {
		headerBackBg = (ImageView) findViewById(R.id.header_back_bg);
		headerBackBg.setOnClickListener(this);
		indicator = (ViewPagerWithIndicatorViolate) findViewById(R.id.violate_hepler_view);
		indicator.setViews("违章查询", new ViolateQuery(ActivityViolateHepler.this, 1));
		indicator.setViews("我的订单", new ViolateAgency(ActivityViolateHepler.this, 2));
		indicator.scollerAction(new ScollerCallback() {
			@Override
			public void scollerPostion(int postion) {
			}
		});
		// This is called last, after both pages and the callback are set on the indicator.
		indicator.initAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_bg:
			finish();
			break;

		default:
			break;
		}
	}

}
