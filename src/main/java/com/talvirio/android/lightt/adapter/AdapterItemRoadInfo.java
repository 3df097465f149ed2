/*
 * Shows road events held as string maps, one row per map, reading the keys happenTime, eventTitle
 * and messageContent that ShowRoadInfoPicActivity fills. Each row keeps its three TextViews in a
 * ViewHolder tag, so a recycled row only gets new text. A map that lacks a key passes null to
 * setText.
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
import java.util.Map;

/**
 * 路况事件列表：发生时间、标题、内容
 */
public class AdapterItemRoadInfo extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Map<String, String>> datas;

	public AdapterItemRoadInfo(Context context, List<Map<String, String>> datas) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters set on the root of
			// view_zuixinlukuang_item are not applied here.
			convertView = inflater.inflate(R.layout.view_zuixinlukuang_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.road_time);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.road_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.road_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas is held by reference, so changes to its contents need notifyDataSetChanged before
		// they are redrawn.
		Map<String, String> item = datas.get(position);
		holder.tvTime.setText(item.get("happenTime"));
		holder.tvTitle.setText(item.get("eventTitle"));
		holder.tvContent.setText(item.get("messageContent"));
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
	}
}
