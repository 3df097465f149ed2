/*
 * Base for lists that show fixed titles, one per row, in the platform's single-text layout;
 * getItem returns the title itself. Subclasses pass the titles to the constructor, and a varargs
 * array passed in is kept as given, not copied.
 */
package com.talvirio.android.lightt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 我的收藏中一组条目的标题列表
 */
abstract class AdapterCollection extends BaseAdapter {
	private String[] titles;

	AdapterCollection(String... titles) {
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
