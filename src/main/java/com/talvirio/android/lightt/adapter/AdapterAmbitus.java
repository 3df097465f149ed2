/*
 * Turns a list of category items into rows that show each item's icon resource and name. Rows are
 * recycled through convertView, and their views are looked up again on each call. The list is kept
 * by reference, so changes to it show after notifyDataSetChanged.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelAmbitusItem;

import java.util.ArrayList;

/**
 * 周边搜索分类列表：图标和名称
 */
public class AdapterAmbitus extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ModelAmbitusItem> list;

	public AdapterAmbitus(Context context, ArrayList<ModelAmbitusItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ModelAmbitusItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row's layout parameters from
			// items_ambitus apply.
			convertView = inflater.inflate(R.layout.items_ambitus, parent, false);
		}
		ModelAmbitusItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon_ambitus)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.name_ambitus)).setText(item.getName());
		return convertView;
	}
}
