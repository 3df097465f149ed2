/*
 * Car-affairs screen built on a ViewPagerWithIndicator holding three titled pages: vehicle
 * business, driving-licence business and handling institutions. After setting up the pager,
 * onCreate posts one message to a MyHandler, which sends a usage report for the first page and
 * logs it. The header's back icon closes the screen.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.widget.ViewPagerWithIndicator;
import com.talvirio.android.lightt.widget.ViewTrafficInformationBLJG;
import com.talvirio.android.lightt.widget.ViewTrafficInformationCL;
import com.talvirio.android.lightt.widget.ViewTrafficInformationJSZ;

public class ActivityTrafficInformation extends Activity {
	private TextView tvTitle;
	private ImageView btnBack;
	private static final int USER_ACTION_CHELIANGYEWU = 1;
	private ViewPagerWithIndicator mViewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chewuzixun);
		mViewPager = (ViewPagerWithIndicator) findViewById(R.id.vpCheWuZiXun);
        // Each page view is created with this activity as its context, and all of them are
        // registered before initAdapter is called.
        mViewPager.setViews(" 车辆业务 ", new ViewTrafficInformationCL(this));
        mViewPager.setViews("驾驶证业务", new ViewTrafficInformationJSZ(this));
        mViewPager.setViews("办理机构", new ViewTrafficInformationBLJG(this));
        mViewPager.initAdapter();
		// The handler is bound to the main thread's looper, so the report runs after onCreate
		// returns rather than inside it.
		MyHandler mhandler = new MyHandler();
		Message msg = new Message();
		msg.what = USER_ACTION_CHELIANGYEWU;
		mhandler.sendMessage(msg);
		tvTitle = (TextView) findViewById(R.id.textViewHeader);
		tvTitle.setText(R.string.activity_main_new_chewuzixun);
		btnBack = (ImageView) findViewById(R.id.buttonHeaderBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A new FunctionDeviceForWebService is built for every message handled.
			FunctionDeviceForWebService device = new FunctionDeviceForWebService(
					ActivityTrafficInformation.this);
			// USER_ACTION_CHELIANGYEWU is the only value handled; any other what value goes
			// straight to super.
			switch (msg.what) {

			case USER_ACTION_CHELIANGYEWU:
				 device.getinfo("车务资讯-车辆业务", "9401601");
				 Log.e("车务资讯-车辆业务", "车务资讯-车辆业务");
				break;

			}
			super.handleMessage(msg);
		}

	}
}
