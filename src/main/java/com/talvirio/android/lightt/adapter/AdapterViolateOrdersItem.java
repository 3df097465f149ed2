/*
 * Binds each ViolateInfo of one order to a row showing when and where the violation happened, its
 * violateId, and its actionMoney followed by 元. AdapterViolateOrders creates one of these adapters
 * per order row and sets it on that row's nested list. It then sizes that list to the rows this
 * adapter produces.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ViolateInfo;

import java.util.List;

/**
 * 我的订单 条目详情
 */
public class AdapterViolateOrdersItem extends BaseAdapter {

	/**
	 * getCount and getItem read this list directly, so it must not be null.
	 */
	private List<ViolateInfo> violateInfo;
	private LayoutInflater inflater;

	public AdapterViolateOrdersItem(Context context, List<ViolateInfo> violateInfo) {
		inflater = LayoutInflater.from(context);
		this.violateInfo = violateInfo;
	}

	@Override
	public int getCount() {
		return violateInfo.size();
	}

	@Override
	public ViolateInfo getItem(int position) {
		return violateInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the views cached in the ViewHolder tag; only new rows inflate the
		// layout and look the views up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.violate_orders_item_item, null);
			holder.violateDate = (TextView) convertView.findViewById(R.id.violate_date);
			holder.breakAddress = (TextView) convertView.findViewById(R.id.break_address);
			holder.breakRule = (TextView) convertView.findViewById(R.id.break_rule);
			holder.capital = (TextView) convertView.findViewById(R.id.capital);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry sets no text on the row.
		if (violateInfo.get(position) != null) {
			holder.violateDate.setText(violateInfo.get(position).getHappenTime());
			holder.breakAddress.setText(violateInfo.get(position).getHappenLocation());
			holder.breakRule.setText(violateInfo.get(position).getViolateId());
			holder.capital.setText(violateInfo.get(position).getActionMoney() + "元");
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView			violateDate;
		private TextView			breakAddress;
		private TextView			breakRule;
		private TextView			capital;
	}
}
