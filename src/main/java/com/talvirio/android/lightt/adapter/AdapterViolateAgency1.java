/*
 * Binds a list of IllegalModel violation records to expandable rows from violate_agency_item1,
 * each with a tick box whose state is written into the record's agency flag. getView fills a
 * recycled row and sets the detail panel from isShow. A click handler compares the record's proof
 * id with each ViolateInfo entry. When a matching entry already holds an order id, the tick and
 * flag are cleared and violatePopupInfo shows a message in a full-screen popup that is built once
 * and reused.
 */
package com.talvirio.android.lightt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.IllegalModel;
import com.talvirio.android.lightt.model.ViolateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆违章信息
 */
public class AdapterViolateAgency1 extends BaseAdapter {

	/**
	 * Stored as passed in, so click changes reach the caller's models; it must be non-null for
	 * getCount and getItem.
	 */
	private List<IllegalModel> agencyList;
	private LayoutInflater inflater;
	/**
	 * Null until violatePopupInfo first runs, then reused.
	 */
	private PopupWindow violatePopupWindow;
	/**
	 * The popup's content view, inflated in the constructor; later calls only replace its message
	 * text.
	 */
	private View pop_window_view3;
	private Context mContext;
	/**
	 * Can be null, which the click handler treats as an empty list.
	 */
	private List<ViolateInfo> violateInfo;

	@Override
	public int getCount() {
		return agencyList.size();
	}

	public AdapterViolateAgency1(Context context,
			List<IllegalModel> violatePlace, List<ViolateInfo> violateInfo) {
		agencyList = violatePlace;
		inflater = LayoutInflater.from(context);
		this.violateInfo = violateInfo;
		mContext = context;
		pop_window_view3 = ((LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.violate_popup, null);
	}

	@Override
	public IllegalModel getItem(int position) {
		return agencyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once when a row is inflated and kept in its tag; recycled rows
		// read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.violate_agency_item1, null);
			holder.agencyCheck = (CheckBox) convertView.findViewById(R.id.agency_check);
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
		// A null record leaves a recycled row with its previous content and listener.
		if (agencyList.get(position) != null) {
			// The title joins the first ten characters of the break time, a comma and the capital
			// with 元; a break time under ten characters long throws from substring.
			String myTitle = agencyList.get(position).getBreakTime()
					.substring(0, 10)
					+ "," + agencyList.get(position).getCapital() + "元";
			holder.title.setText(myTitle);
			holder.violateDate.setText(agencyList.get(position).getBreakTime());
			holder.breakAddress.setText(agencyList.get(position).getBreakAddress());
			holder.breakRule.setText(agencyList.get(position).getBreakRule());
			holder.capital.setText(agencyList.get(position).getCapital() + "元");
			// isShow is read here but never written by this adapter.
			if (agencyList.get(position).isShow()) {
				holder.arrow.setBackgroundResource(R.drawable.arrow_d);
				holder.violateDetail.setVisibility(View.VISIBLE);
			} else {
				// 设置图标为‘^’
				holder.arrow.setBackgroundResource(R.drawable.arrow_up);
				holder.violateDetail.setVisibility(View.GONE);
			}			
			// The listener and the tick are set again on every bind because rows are recycled. The
			// captured position ties the click to the item this row shows now.
			holder.agencyCheck.setChecked(agencyList.get(position).isAgency());
			holder.agencyCheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox agencyCheck = (CheckBox) v;
					// The flag is rewritten on every pass. A same-proof-id entry with an order id
					// unchecks the box, and since later passes read isChecked, the flag stays
					// false to the end. With no such entry, the flag follows the tick. Example:
					// the tick is on, entry one has a different proof id and entry two matches
					// with an order id, so the flag goes true and then false.
					for (ViolateInfo violateInfos : violateInfo == null ? new ArrayList<ViolateInfo>() : violateInfo) {
						if (violateInfos.getProOfId().equals(
								agencyList.get(position).getProofID())) {
							if (violateInfos.getOrderId() == null	|| "".equals(violateInfos.getOrderId())) {
								if (agencyCheck.isChecked()) { // 如果没下订单成功，设置代办反馈字段代办
									agencyList.get(position).setAgency(true);
								} else {
									agencyList.get(position).setAgency(false);
								}
							} else {
								// The box is cleared before anything else so that following passes
								// see it unchecked.
								agencyCheck.setChecked(false);
								violatePopupInfo(v,	"您的违章已经代办！");
								agencyList.get(position).setAgency(false);

							}
						} else {
							if (agencyCheck.isChecked()) {
								agencyList.get(position).setAgency(true);
							} else {
								agencyList.get(position).setAgency(false);
							}
						}
					}
					
					//当用户不存在车辆信息的时候，能创建订单
					if(violateInfo==null||violateInfo.size()==0){
						if (agencyCheck.isChecked()) { // 如果没下订单成功，设置代办反馈字段代办
							agencyList.get(position).setAgency(true);
						} else {
							agencyList.get(position).setAgency(false);
						}
					}	
				}
			});	
		}
		return convertView;
	}

	/**
	 * mContext must be an Activity for this cast; the popup is centred over the window holding v.
	 */
	public void violatePopupInfo(View v, String value) {
		Activity a = (Activity) mContext;
		Display display = a.getWindowManager().getDefaultDisplay(); // 获取屏幕大小
		int screenWidth = display.getWidth(); // 手机屏幕的宽度
		int screenHeight = display.getHeight(); // 手机屏幕的高
		// Sized from the display only at first creation; later calls keep that size.
		if (violatePopupWindow == null) {
			violatePopupWindow = new PopupWindow(pop_window_view3, screenWidth,
					screenHeight); // 创建一个PopuWidow对象
		}
		TextView popupValue = (TextView) pop_window_view3
				.findViewById(R.id.popup_value);
		popupValue.setText(value);

		ImageView check = (ImageView) pop_window_view3
				.findViewById(R.id.popup_confirm);
		// The confirm image closes the popup; a new listener replaces the old one on each call.
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (violatePopupWindow != null) {
					violatePopupWindow.dismiss();
				}
			}
		});
		violatePopupWindow.setFocusable(true);
		violatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		violatePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); 
		violatePopupWindow.update();
	}

	/**
	 * Keeps the views of one row so rebinding avoids findViewById.
	 */
	private class ViewHolder {
		private CheckBox agencyCheck;		
		private TextView title;
		private ImageView arrow;
		private TextView violateDate;
		private TextView breakAddress;
		private TextView breakRule;
		private TextView capital;
		private LinearLayout violateDetail;
	}

}
