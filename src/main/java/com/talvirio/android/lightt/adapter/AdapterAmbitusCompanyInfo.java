/*
 * Fills company rows with the name, the address and a distance string taken from a second list at
 * the same position, with km appended, so "3.2" shows as 3.2km. Both lists are held by reference;
 * distances must be at least as long as list, or drawing a row past its end throws.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelCompanyInfo;

import java.util.List;

/**
 * 周边商家列表：名称、地址和与本机的距离（distances 与 list 下标一一对应）
 */
public class AdapterAmbitusCompanyInfo extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ModelCompanyInfo> list;
	private List<String> distances;

	public AdapterAmbitusCompanyInfo(Context context, List<ModelCompanyInfo> list, List<String> distances) {
		this.list = list;
		this.distances = distances;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The count follows list alone, which is why distances must keep pace with it.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ModelCompanyInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.items_ambitus_companyinfo, parent, false);
		}
		ModelCompanyInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.deit_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.deit_address)).setText(info.getAddress());
		((TextView) convertView.findViewById(R.id.deit_distance)).setText(distances.get(position) + "km");
		return convertView;
	}
}
