/*
 * Fills a list view with one row per ModelNotice, showing the notice's topic and its time. The
 * caller keeps the list and passes it in unchanged, and row order follows that list.
 */
package com.talvirio.android.lightt.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelNotice;

/**
 * 消息列表
 */
public class AdapterNotice extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ModelNotice> list;

	public AdapterNotice(Context context, List<ModelNotice> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Narrows BaseAdapter's Object return to ModelNotice, so callers need no cast.
	 */
	public ModelNotice getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row's layout params without
			// adding the row to the list itself, which the ListView does.
			convertView = inflater.inflate(R.layout.item_message, parent, false);
		}
		// Both text views are set on every call, so a reused row shows no text left over from the
		// notice it showed before.
		ModelNotice notice = list.get(position);
		((TextView) convertView.findViewById(R.id.tvItemMessageTitle)).setText(notice.getNoticeTopic());
		((TextView) convertView.findViewById(R.id.tvItemMessageDate)).setText(notice.getNoticeTime());
		return convertView;
	}
}
