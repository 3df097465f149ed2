/*
 * Lists ViolateInfo entries as read-only rows from violate_confirm_orders_item, each collapsing or
 * expanding its detail panel according to isShow. getView reuses recycled rows through a
 * ViewHolder tag and writes the time, location, violation id and amount into them. The list is
 * stored without copying and nothing here modifies it.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ViolateInfo;

import java.util.List;

/**
 * 违章确认订单详情
 */
public class AdapterViolateConfirmOrders1 extends BaseAdapter {

	/**
	 * Read without null checks by getCount and getItem, so it must be non-null.
	 */
	private List<ViolateInfo> violateInfo;
	private LayoutInflater inflater;
	private Context mContext;

	@Override
	public int getCount() {
		return violateInfo.size();
	}

	public AdapterViolateConfirmOrders1(Context context,
			List<ViolateInfo> violateInfo) {
		inflater = LayoutInflater.from(context);
		this.violateInfo = violateInfo;
		mContext = context;
	}

	@Override
	public ViolateInfo getItem(int position) {
		return violateInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A freshly inflated row stores its looked-up views in its tag, and a recycled row reads
		// them back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.violate_confirm_orders_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.agency_value);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.violateDate = (TextView) convertView.findViewById(R.id.violate_date);
			holder.breakAddress = (TextView) convertView.findViewById(R.id.break_address);
			holder.breakRule = (TextView) convertView.findViewById(R.id.break_rule);
			holder.capital = (TextView) convertView.findViewById(R.id.capital);
			holder.violateDetail = (LinearLayout) convertView.findViewById(R.id.violate_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips binding, and a recycled row then shows its old texts.
		if (violateInfo.get(position) != null) {
			// The title joins the first ten characters of the happen time, ",违章金额", the amount and
			// 元; a happen time shorter than ten characters makes substring throw.
			String myTitle = violateInfo.get(position).getHappenTime()
					.substring(0, 10)
					+ ",违章金额" + violateInfo.get(position).getActionMoney() + "元";
			holder.title.setText(myTitle);
			holder.violateDate.setText(violateInfo.get(position).getHappenTime());
			holder.breakAddress.setText(violateInfo.get(position).getHappenLocation());
			// The violation id goes into the break-rule field.
			holder.breakRule.setText(violateInfo.get(position).getViolateId());
			holder.capital.setText(violateInfo.get(position).getActionMoney() + "元");
			if (violateInfo.get(position).isShow()) {
				holder.arrow.setBackgroundResource(R.drawable.arrow_d);
				holder.violateDetail.setVisibility(View.VISIBLE);
			} else {
				// 设置图标为‘^’
				holder.arrow.setBackgroundResource(R.drawable.arrow_up);
				holder.violateDetail.setVisibility(View.GONE);
			}	
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row so binding skips findViewById.
	 */
	private class ViewHolder {
		private TextView title;
		private ImageView arrow;
		private TextView violateDate;
		private TextView breakAddress;
		private TextView breakRule;
		private TextView capital;
		private LinearLayout violateDetail;
	}
}
