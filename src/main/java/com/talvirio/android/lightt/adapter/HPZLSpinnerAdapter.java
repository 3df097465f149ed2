/*
 * Supplies EHPZL entries to a spinner, showing each one as its description in the item_hpzl_model
 * layout.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.EHPZL;

import java.util.ArrayList;

public class HPZLSpinnerAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<EHPZL> list;
	
	public HPZLSpinnerAdapter(Context context, ArrayList<EHPZL> object) {
		mContext = context;
		list = object;
		
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates a new view on every call rather than reusing convertView. BaseAdapter's
		// getDropDownView calls getView, so the drop-down rows use this same layout.
		View view = inflater.inflate(R.layout.item_hpzl_model, null);
		if (view != null) {
			TextView tv = (TextView) view.findViewById(R.id.tvCarModel);
			tv.setText(getItem(position).getDescription());
		}
		
		return view;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EHPZL getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every entry reports id 0, so the spinner's selected id is 0 whatever is chosen. The
		// position or getItem identifies the chosen entry.
		return 0;
	}

}
