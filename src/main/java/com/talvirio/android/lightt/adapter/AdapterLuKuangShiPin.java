/*
 * Fills a list view with one row per ModelLuKuangShiPin and shows only that item's name. The list
 * is kept by reference, not copied, so a caller that changes it must call notifyDataSetChanged for
 * the rows to follow.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelLuKuangShiPin;

import java.util.List;

/**
 * 路况视频列表
 */
public class AdapterLuKuangShiPin extends BaseAdapter {
	/**
	 * Row order and getItemId positions both follow this list's order.
	 */
	private List<ModelLuKuangShiPin> mList;
	private LayoutInflater mInflater;

	public AdapterLuKuangShiPin(List<ModelLuKuangShiPin> list, Context context) {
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
			// With a null parent, the root layout params of the row layout are not applied. A
			// recycled row skips inflation and only has its text replaced.
			convertView = mInflater.inflate(R.layout.layout_item_lukuangshipin, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvVideoName);
		// Rewritten on every call so a reused row never keeps the previous item's name.
		tvName.setText(mList.get(position).getName());
		return convertView;
	}
}
