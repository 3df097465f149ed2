/*
 * Fills a list view with plain strings, one per row. It reuses the road-segment row layout and its
 * text view, so it looks like AdapterServiceZoneRoadSegment. No tag is set, so a click handler
 * gets the string back through getItem(position).
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;

import java.util.List;

/**
 * 服务区区域列表
 */
public class AdapterServiceZone extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mInflater;

	public AdapterServiceZone(List<String> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same layout as the road-segment list, inflated with a null parent, so the root
			// layout params are dropped.
			convertView = mInflater.inflate(R.layout.layout_item_service_zone_road_segment, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvRoadSegmentName);
		tvName.setText(mList.get(position));
		return convertView;
	}
}
