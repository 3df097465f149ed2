/*
 * Shows three road-video views in a paged view with a tab indicator, under a header whose back
 * image closes the screen.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.widget.ViewFuWuQu;
import com.talvirio.android.lightt.widget.ViewGaoSuGongLu;
import com.talvirio.android.lightt.widget.ViewGuangZhou;
import com.talvirio.android.lightt.widget.ViewPagerWithIndicatorLuKuangShiPin;

/**
 * 路况视频
 */
public class ActivityLuKuangShiPin extends Activity {
	

	private TextView tvTitle;
	private ImageView  btnBack;
	private ViewPagerWithIndicatorLuKuangShiPin mViewPager;
	private static final int USER_ACTION_LUKUANGSHIPIN = 33;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lukuangshipin);
		mViewPager = (ViewPagerWithIndicatorLuKuangShiPin) findViewById(R.id.vpLuKuangShiPin);

		// Each setViews call gives a tab label, the page view and a title string; the call order
		// here becomes the page order. initAdapter runs only after all three pages have been
		// added.
		mViewPager.setViews(" 广州   ", new ViewGuangZhou(this),"广州路况视频");// 广州路况	
		mViewPager.setViews("高速公路", new ViewGaoSuGongLu(this),"高速公路视频");
		mViewPager.setViews("服务区", new ViewFuWuQu(this),"服务区视频");

		mViewPager.initAdapter();
		
		
		
		tvTitle = (TextView)findViewById(R.id.textViewHeader);
		tvTitle.setText(R.string.activity_home_lukuangshipin);
		
		btnBack = (ImageView)findViewById(R.id.buttonHeaderBack);
		
		btnBack.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
				
			}
			
		});
	}


}
