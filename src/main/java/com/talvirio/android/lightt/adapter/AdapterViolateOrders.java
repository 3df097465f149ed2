/*
 * Lists a user's violation orders, one row per ViolateOrder, each showing its merchant order id,
 * amount, a status label and a nested list of the order's violations built with
 * AdapterViolateOrdersItem. Each nested list is given a fixed height equal to the sum of its rows,
 * and after a cancel the outer list is resized through violateAgency. The cancel and pay buttons
 * act only on orders with status "02". Each sends a request through UtilNetwork, and the callbacks
 * post a Message to mHandler. The handler shows toasts and, on a confirmed cancel, removes the
 * order from orderList.
 */
package com.talvirio.android.lightt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.activity.ViolateAgency;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ViolateInfo;
import com.talvirio.android.lightt.model.ViolateOrder;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class AdapterViolateOrders extends BaseAdapter {

	/**
	 * This is the caller's list itself, not a copy: a confirmed cancel removes entries from it,
	 * and rows read from it again at bind time and at click time.
	 */
	private List<ViolateOrder> orderList;
	private LayoutInflater inflater;
	private List<ViolateInfo> violateInfo;

	private Context mContext;
	/**
	 * cancelOrders and continuePaymentOrders assign this anew each time they run. The click
	 * handlers call getinfo on it right after those calls, so it stays null until one of them has
	 * run.
	 */
	private FunctionDeviceForWebService device;

	/**
	 * Overwritten on every getView call, so it holds only the nested adapter of the row bound
	 * last.
	 */
	private AdapterViolateOrdersItem itemAdapter;

	private ViolateAgency violateAgency;
	private ListView listView;

	/**
	 * Values for Message.what, sent from the network callbacks. A failed cancel request arrives as
	 * PAYMENT_FAIL, whose toast is the cancel-failed text.
	 */
	private final int CANCEL_SUCESS = 1;
	private final int PAYMENT_FAIL = 2;
	private final int CONTINUE_PAYMENT_SUCESS = 3;
	private final int CONTINUE_PAYMENT_FAIL = 4;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case CANCEL_SUCESS:
				try {
					Bundle bundle = message.getData();
					// A reply that is not valid JSON throws here and falls to the catch, which
					// shows the same cancel-failed toast as a reply without executeResult.
					JSONObject json = new JSONObject(bundle.getString("response"));
					if (json.has("executeResult")) {
						// Only this exact success text counts as a cancel; any other executeResult
						// is shown to the user as the toast text.
						if ("取消订单成功！".equals(json.getString("executeResult"))) {
							// Removes the order that cancel was clicked on, wherever its row is
							// now, then resizes the outer list to fit the remaining rows.
							orderList.remove(message.obj);
							notifyDataSetChanged();
							violateAgency.siteListViewHeight(AdapterViolateOrders.this, listView);
						} else {
							Toast.makeText(mContext, json.getString("executeResult"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case PAYMENT_FAIL:
				Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
				break;
			case CONTINUE_PAYMENT_SUCESS:
				Toast.makeText(mContext, "支付信息发送成功，请稍后查收支付短信!", Toast.LENGTH_SHORT).show();
				break;
			case CONTINUE_PAYMENT_FAIL:
				Toast.makeText(mContext, "订单支付失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public AdapterViolateOrders(Context context, List<ViolateOrder> orderList, List<ViolateInfo> violateInfo,
			ViolateAgency violateAgency, ListView listView) {
		this.orderList = orderList;
		inflater = LayoutInflater.from(context);
		this.violateInfo = violateInfo;
		mContext = context;
		this.violateAgency = violateAgency;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public ViolateOrder getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row inflates the layout and caches its views in a ViewHolder
		// tag, while a reused row reads them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.violate_orders_item, null);
			holder.agencyCrderId = (TextView) convertView.findViewById(R.id.agency_orderId);
			holder.agencyPayMoney = (TextView) convertView.findViewById(R.id.agency_payMoney);
			holder.agencyStatus = (TextView) convertView.findViewById(R.id.agency_status);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.agencyCancelPayment = (TextView) convertView.findViewById(R.id.agency_cancel_payment);
			holder.agencyPayment = (TextView) convertView.findViewById(R.id.agency_payment);
			holder.agencyItemList = (ListView) convertView.findViewById(R.id.agency_item_list);
			holder.agencyItemListJ = (ImageView) convertView.findViewById(R.id.agency_item_list_j);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (orderList.get(position) != null) {
			holder.agencyCrderId.setText(orderList.get(position).getMerchantOrderId());
			holder.agencyPayMoney.setText(orderList.get(position).getPayMoney() + "元");
			String statuc = orderList.get(position).getStatus();
			// Status codes 01 to 04 map to display labels; null or any other code sets no label.
			if (statuc != null && "01".equals(statuc)) {
				holder.agencyStatus.setText("已支付");
			} else if (statuc != null && "02".equals(statuc)) {
				holder.agencyStatus.setText("未支付");
			} else if (statuc != null && "03".equals(statuc)) {
				holder.agencyStatus.setText("取消订单");
			} else if (statuc != null && "04".equals(statuc)) {
				holder.agencyStatus.setText("已代办");
			}
			// isShow expands the row, showing a down arrow with the nested list and its image
			// visible. Otherwise the row shows an up arrow, and both are gone.
			if (orderList.get(position).isShow()) {
				holder.arrow.setBackgroundResource(R.drawable.arrow_d);
				holder.agencyItemList.setVisibility(View.VISIBLE);
				holder.agencyItemListJ.setVisibility(View.VISIBLE);
			} else {
				holder.arrow.setBackgroundResource(R.drawable.arrow_up);
				holder.agencyItemList.setVisibility(View.GONE);
				holder.agencyItemListJ.setVisibility(View.GONE);
			}

			// A fresh nested adapter is built on each bind, and the nested list's height is then
			// fixed to the sum of its rows, so every violation shows without the inner list
			// scrolling.
			itemAdapter = new AdapterViolateOrdersItem(mContext, orderList.get(position).getViolateInfoList());
			holder.agencyItemList.setAdapter(itemAdapter);
			siteListViewHeight(itemAdapter, holder.agencyItemList);
			// Listeners are replaced on every bind and capture this row's position. orderList is
			// read again at click time, so the click acts on whatever order sits at that index
			// then.
			holder.agencyCancelPayment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("02".equals(orderList.get(position).getStatus())) {
						// cancelOrders assigns device, and the getinfo call on the next line
						// relies on that.
						cancelOrders(orderList.get(position).getId(), position);
						device.getinfo("我的订单-取消订单", "9401506");
					} else {
						Toast.makeText(mContext, "取消订单失败，只有未支付的订单才能取消", Toast.LENGTH_SHORT).show();
					}
				}

			});

			holder.agencyPayment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ViolateOrder violateOrder = orderList.get(position);
						String status = violateOrder.getStatus();
						if (status != null && "02".equals(status)) {
							continuePaymentOrders(violateOrder.getId(), violateOrder.getPayMoney(),
									violateOrder.getUserMobile(), position);
							device.getinfo("我的订单-继续支付", "9401507");
						} else {
							Toast.makeText(mContext, "继续支付违章订单，只有未支付的订单才能取消", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView agencyCrderId;
		private TextView agencyPayMoney;
		private TextView agencyStatus;
		private ImageView arrow;
		private TextView agencyCancelPayment;
		private TextView agencyPayment;
		private ListView agencyItemList;
		private ImageView agencyItemListJ;
	}

	/**
	 * Fixes lv's height to the total of its rows plus the dividers between them. For example,
	 * three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
	 */
	public void siteListViewHeight(BaseAdapter adapter, ListView lv) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh rather than from a recycled view. measure(0, 0) passes
			// UNSPECIFIED in both directions, so each row reports its natural height.
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// The divider count uses lv.getCount(), which equals adapter.getCount() when adapter is
		// the list's own adapter, as it is in getView.
		params.height = totalHeight + (lv.getDividerHeight() * (lv.getCount() - 1));
		lv.setLayoutParams(params);
	}

	/**
	 * Sends the cancel request for orderId, and the reply reaches mHandler with the order at
	 * position, so its row can be removed. If building the request throws, nothing is sent and no toast appears.
	 */
	public void cancelOrders(String orderId, final int position) {
		device = new FunctionDeviceForWebService(mContext);
		// Read at call time so that the reply refers to this order object, even if the list shifts
		// before the reply arrives.
		final ViolateOrder order = orderList.get(position);
		try {
			JSONObject param = new JSONObject();
			param.put("CLWID", 31);
			param.put("orderId", orderId);

			UtilNetwork.getInstance().request("https://service.example/api-service-json/fetchData", param,
					new UtilNetwork.OnReceive() {

						@Override
						public void onSuccess(String response) {
							Message message = mHandler.obtainMessage();
							message.what = CANCEL_SUCESS;
							message.obj = order;
							Bundle bundle = new Bundle();
							bundle.putString("response", response);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}

						@Override
						public void onFail(String error) {
							Message message = mHandler.obtainMessage();
							message.what = PAYMENT_FAIL;
							message.obj = error;
							mHandler.sendMessage(message);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the continue-payment request (CLWID 32) with the order id, amount and mobile number.
	 * Success and failure each reach mHandler, which shows a toast for either.
	 */
	public void continuePaymentOrders(String orderId, String paymoney, String userMobile, final int position) {
		device = new FunctionDeviceForWebService(mContext);
		try {
			JSONObject param = new JSONObject();
			param.put("CLWID", 32);
			param.put("orderId", orderId);
			param.put("payMoney", paymoney);
			param.put("mobile", userMobile);

			UtilNetwork.getInstance().request("https://service.example/api-service-json/fetchData", param,
					new UtilNetwork.OnReceive() {

						@Override
						public void onSuccess(String response) {
							Message message = mHandler.obtainMessage();
							message.what = CONTINUE_PAYMENT_SUCESS;
							Bundle bundle = new Bundle();
							// position and the reply are packed into the Bundle, but the
							// CONTINUE_PAYMENT_SUCESS branch shows its toast without reading them.
							bundle.putInt("position", position);
							bundle.putString("response", response);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}

						@Override
						public void onFail(String error) {
							Message message = mHandler.obtainMessage();
							message.what = CONTINUE_PAYMENT_FAIL;
							message.obj = error;
							mHandler.sendMessage(message);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
