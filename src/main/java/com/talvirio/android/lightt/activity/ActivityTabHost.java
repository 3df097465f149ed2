/*
 * Builds a bottom tab bar inside a TabActivity, with the tabs supplied by a subclass through the
 * abstract hooks. onCreate inflates tab_host and places the optional top view. It then calls
 * initTabItem once, before it reads the count, ids, indicators and intents, so subclasses can
 * prepare their tab data there. Each tab gets its own tab_item view, filled by its index, and
 * launches the intent returned for that index.
 */
package com.talvirio.android.lightt.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvirio.android.lightt.R;

/**
 * 底部菜单的TabActivity基类
 */
public abstract class ActivityTabHost extends TabActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);
		View top = getTop();
		// A null top view leaves the tab_top container empty.
		if (top != null) {
			((ViewGroup) findViewById(R.id.tab_top)).addView(top);
		}
		initTabItem();
		TabHost tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < getTabItemCount(); i++) {
			View item = inflater.inflate(R.layout.tab_item, null);
			setTabItemTextView((TextView) item.findViewById(R.id.tab_item_tv),
					(ImageView) item.findViewById(R.id.tb_item_icon),
					(RelativeLayout) item.findViewById(R.id.tb_item_bg), i);
			tabHost.addTab(tabHost.newTabSpec(getTabItemId(i)).setIndicator(item)
					.setContent(getTabItemIntent(i)));
		}
	}

	protected void setCurrentTab(int index) {
		getTabHost().setCurrentTab(index);
	}

	protected abstract void initTabItem();

	protected abstract View getTop();

	protected abstract void setTabItemTextView(TextView textView, ImageView iv, RelativeLayout bgLayout,
			int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();
}
