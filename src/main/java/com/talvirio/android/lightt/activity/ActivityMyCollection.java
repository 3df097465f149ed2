/*
 * Shows the collections screen: three lists in one layout under a fixed header title, each list
 * given its own adapter.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterLoveCarHelper;
import com.talvirio.android.lightt.adapter.AdapterRoadChannle;
import com.talvirio.android.lightt.adapter.AdapterSelfDriving;

public class ActivityMyCollection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		
		ListView lv = (ListView) findViewById(R.id.mycollection_roadchannle);
		ListView lv2 = (ListView) findViewById(R.id.mycollection_selfdriving);
		ListView lv3 = (ListView) findViewById(R.id.mycollection_lovecarhelper);
		
		TextView textViewHeader = (TextView)findViewById(R.id.tvHeader);
		textViewHeader.setText("我的收藏");
		
		// Each adapter is built with no arguments, so the rows shown come entirely from the
		// adapters themselves.
		lv.setAdapter(new AdapterRoadChannle());
		lv2.setAdapter(new AdapterSelfDriving());
		lv3.setAdapter(new AdapterLoveCarHelper());
	}
}
