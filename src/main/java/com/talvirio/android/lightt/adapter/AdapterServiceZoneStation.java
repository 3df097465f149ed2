/*
 * Lists ServiceStationModel entries, one row each, labelled with getName. Each row view carries
 * its model as the view tag, so a click handler can read the station straight from the clicked
 * view.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ServiceStationModel;

import java.util.List;

/**
 * 公路服务区列表，每行以其服务区为标签
 */
public class AdapterServiceZoneStation extends BaseAdapter {
	private List<ServiceStationModel> mList;
	private LayoutInflater mInflater;

	public AdapterServiceZoneStation(List<ServiceStationModel> list, Context context) {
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
			// A null parent means the root layout params of the row are not applied. Recycled rows
			// skip inflation.
			convertView = mInflater.inflate(R.layout.layout_item_service_zone_station, null);
		}
		ServiceStationModel model = mList.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvServiceStationName);
		tvName.setText(model.getName());
		// The tag is replaced on every bind, so a reused row always carries the station it now
		// shows.
		convertView.setTag(model);
		return convertView;
	}
}
