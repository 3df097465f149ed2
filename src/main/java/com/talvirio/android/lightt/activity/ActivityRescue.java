/*
 * Builds the highway-rescue screen: a pager with two titled pages, one for rescue phone numbers
 * and one for safe-driving tips, under a header with a fixed title and a back arrow. The two pages
 * are registered first and the adapter is built last.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.widget.RescueViewPagerWithIndicator;
import com.talvirio.android.lightt.widget.ViewDrivingCommon;
import com.talvirio.android.lightt.widget.ViewRescue;

public class ActivityRescue extends Activity {
    private RescueViewPagerWithIndicator mViewPager;
    private static final int USER_ACTION_GAOSUJIUYUAN = 37;//高速救援事件
    private TextView tvTitle;
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue);

        //高速救援电话
        mViewPager = (RescueViewPagerWithIndicator) findViewById(R.id.vpCheWuZiXun);
        // Each setViews call pairs a page title with its view; the rescue-phone page is added
        // before the driving-tips page.
        mViewPager.setViews("高速救援电话",new ViewRescue(this));
        //安全驾驶常识
        mViewPager.setViews("安全驾驶常识",new ViewDrivingCommon(this));
        // Runs only after both pages are registered, so the adapter is built with the complete
        // pair.
        mViewPager.initAdapter();

        tvTitle = (TextView) findViewById(R.id.textViewHeader);
        tvTitle.setText(R.string.activity_main_new_gaosujiuyuan);
        btnBack = (ImageView) findViewById(R.id.buttonHeaderBack);

        // The back arrow finishes this activity and returns to whatever screen opened it.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
