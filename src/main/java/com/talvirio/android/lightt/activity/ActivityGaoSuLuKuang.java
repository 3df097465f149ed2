/*
 * Highway traffic screen built on a ViewPagerWithIndicator holding three pages, each registered
 * with its tab label through setViews. The header shows the activity_main_new_gaosulukuang string,
 * and the back image closes the screen.
 */
package com.talvirio.android.lightt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.widget.ViewChengJiGaoSu;
import com.talvirio.android.lightt.widget.ViewPagerWithIndicator;
import com.talvirio.android.lightt.widget.ViewQuanShengGaoSu;
import com.talvirio.android.lightt.widget.ViewZuiXinLuKuang;

public class ActivityGaoSuLuKuang extends ActivityBase
{

    private static final int USER_ACTION_GAOSULUKUANG = 34;

    private ViewPagerWithIndicator mViewPager;
    private ImageView btnBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaosulukuang);
        mViewPager = (ViewPagerWithIndicator) findViewById(R.id.vpGaoSuLuKuang);
        mViewPager.setViews("省级高速", new ViewQuanShengGaoSu(this));
        mViewPager.setViews("城际高速", new ViewChengJiGaoSu(this));
        mViewPager.setViews("最新路况", new ViewZuiXinLuKuang(this));
        // Called only after all three setViews calls, so every page is registered before the
        // adapter is set up.
        mViewPager.initAdapter();
        tvTitle = (TextView) findViewById(R.id.tvHeader);
        tvTitle.setText(R.string.activity_main_new_gaosulukuang);
        btnBack = (ImageView) findViewById(R.id.tvHeaderBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
