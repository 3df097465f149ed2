/*
 * Shows each rescue entry's name and number, and dials the number when its row is tapped. getView
 * binds each row to its ModelRescueInfo through the view tag, and onClick reads the number back
 * from that tag. Because of this, one listener instance serves every row.
 */
package com.talvirio.android.lightt.adapter;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelRescueInfo;

/**
 * 高速救援电话列表：点击一行拨打该行号码
 */
public class AdapterRescueTel extends ArrayAdapter<ModelRescueInfo> implements View.OnClickListener {
	private LayoutInflater mInflater;

	public AdapterRescueTel(Context context, int textViewResourceId, List<ModelRescueInfo> objects) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rescueinfo, parent, false);
			// The listener is attached once, when the row is created, and stays on the view when
			// the row is reused.
			convertView.setOnClickListener(this);
		}
		ModelRescueInfo m = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(m.name);
		((TextView) convertView.findViewById(R.id.tv_tel)).setText(m.tel);
		// The tag is replaced on every bind, so a reused row dials the entry it shows now, not the
		// one it was first made for.
		convertView.setTag(m);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ModelRescueInfo m = (ModelRescueInfo) v.getTag();
		// ACTION_CALL places the call at once, with no dialer screen in between, so the app needs
		// the CALL_PHONE permission. The number goes into the tel: URI exactly as stored.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + m.tel));
		getContext().startActivity(intent);
	}
}
