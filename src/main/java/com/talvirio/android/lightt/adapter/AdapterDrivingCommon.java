/*
 * Shows each driving tip's title in an item_drivingcommon row and stores the model as the row's
 * tag, so code that has the row view can read the model back from it.
 */
package com.talvirio.android.lightt.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelDrivingCommon;

/**
 * 安全驾驶常识列表，每行的 tag 是它的 ModelDrivingCommon
 */
public class AdapterDrivingCommon extends ArrayAdapter<ModelDrivingCommon> {
	private LayoutInflater mInflater;

	/**
	 * getView never uses the row layout passed here; it always inflates item_drivingcommon.
	 */
	public AdapterDrivingCommon(Context context, int textViewResourceId, List<ModelDrivingCommon> objects) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_drivingcommon, parent, false);
		}
		ModelDrivingCommon m = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(m.title);
		convertView.setTag(m);
		return convertView;
	}
}
