/*
 * Draws each ModelChar as a TextView showing its name. The selected letter gets white text on
 * blue, and the rest get blue text on a clear background. The selection lives in the models, so
 * moving the highlight means changing their selected flags and refreshing the adapter.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelChar;

import java.util.List;

/**
 * 右侧A-Z字母索引，选中的字母高亮
 */
public class AdapterChar extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ModelChar> chars;

	public AdapterChar(Context context, List<ModelChar> chars) {
		this.inflater = LayoutInflater.from(context);
		this.chars = chars;
	}

	@Override
	public int getCount() {
		return chars.size();
	}

	@Override
	public Object getItem(int position) {
		return chars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast directly, so the root of view_character_hint must be a TextView.
		TextView tvChar = (TextView) convertView;
		if (tvChar == null) {
			tvChar = (TextView) inflater.inflate(R.layout.view_character_hint, null);
		}
		ModelChar model = chars.get(position);
		tvChar.setText(model.getName());
		// Both branches set the text color and the background, because a recycled view may still
		// carry the other state.
		if (model.isSelected()) {
			tvChar.setTextColor(Color.WHITE);
			tvChar.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xB8));
		} else {
			tvChar.setTextColor(Color.rgb(0x1E, 0x6F, 0xB8));
			tvChar.setBackgroundColor(Color.TRANSPARENT);
		}
		return tvChar;
	}
}
