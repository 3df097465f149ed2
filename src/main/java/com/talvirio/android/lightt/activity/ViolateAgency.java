/*
 * Inflates the violate_agency layout into this LinearLayout, lists the user's pending orders, and
 * lets the user call the number shown in cell_service. getViolateOrder posts a JSON body with
 * CLWID and the stored phone number. Its callbacks post a message to mHandler, which parses the
 * response into violateList and violateInfo and calls bindView. Only the (Context, int)
 * constructor fetches at once; otherwise a fetch waits until a broadcast whose action is this
 * class's full name reaches ViolateOrderReceiver. bindView and item taps resize the ListView so
 * that it shows every row at full height.
 */
package com.talvirio.android.lightt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterViolateOrders;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ViolateAgencyModel;
import com.talvirio.android.lightt.model.ViolateInfo;
import com.talvirio.android.lightt.model.ViolateOrder;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolateAgency extends LinearLayout implements View.OnClickListener {
	/**
	 * Static, so all instances share it, and each constructor overwrites it with its own context.
	 */
	private static Context mContext;
	private View agencyView;
	private TextView agencyNum;
	private ListView listView;
	private AdapterViolateOrders agencyAdapter;
	private List<ViolateOrder> violateList;
	private List<ViolateInfo> violateInfo;
	private TextView cellService;
	private String phoneNumber;
	/**
	 * msg.what values sent by getViolateOrder's callbacks and read by mHandler.
	 */
	private final int GET_VIOLATE_SUCESS=1;
	private final int GET_VIOLATE_ERROR=2;
	private List<ViolateAgencyModel> modelList=new ArrayList<ViolateAgencyModel>();
	private ViolateOrderReceiver receiver;

	/**
	 * Dials whatever text cell_service shows: text 12345 becomes the URI tel:12345, and the call
	 * is started through the static mContext.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cell_service:
				String number=cellService.getText().toString();
				Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+number));
				mContext.startActivity(intent);
				break;
		}

	}
	/**
	 * Field initializers run before the constructor body, so this takes the view's own context
	 * rather than mContext, which the constructor has not assigned yet.
	 */
	private FunctionDeviceForWebService device = new FunctionDeviceForWebService(getContext());
	public ViolateAgency(Context context, int value) {
		super(context);
		mContext = context;
		initView();
		getViolateOrder();
	}
	public ViolateAgency(Context context,AttributeSet value) {
		super(context,value);
		mContext = context;
		initView();
	}
	public void initView() {
	    // Inflated without a parent, so the addView call below attaches it using this
	    // LinearLayout's default layout params.
	    agencyView=LayoutInflater.from(mContext).inflate(R.layout.violate_agency, null);
	    // Read once here, so later fetches, including those triggered by broadcasts, keep sending
	    // this value.
	    phoneNumber = UtilPreference.getStringValue(mContext, "phone_number");
	    listView=(ListView) agencyView.findViewById(R.id.agency_list);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int location, long arg3) {
				// Flips the tapped order's show flag, then re-measures, because that row's height
				// changes.
				if(violateList.get(location).isShow()){
					violateList.get(location).setShow(false);
				}else{
					violateList.get(location).setShow(true);
				}
				agencyAdapter.notifyDataSetChanged();
				siteListViewHeight(agencyAdapter, listView);
			}
		});
	    agencyNum=(TextView) agencyView.findViewById(R.id.agency_num);
	    this.addView(agencyView);
	   	cellService=(TextView) agencyView.findViewById(R.id.cell_service);
	   	cellService.setOnClickListener(this);
	   	// Registers the view's receiver on its own context; onDetachedFromWindow unregisters it.
	   	registReceiver();
	}
	private void bindView(){
		// An empty result clears the earlier rows, so no row is left that the new list lacks.
		if (violateList.size()>0) {
			agencyNum.setText("您共有"+violateList.size()+"笔代办");
			agencyAdapter=new AdapterViolateOrders(mContext, violateList, violateInfo,this,listView);
			listView.setAdapter(agencyAdapter);
			siteListViewHeight(agencyAdapter, listView);
		} else {
			agencyNum.setText("您暂无代办订单");
			listView.setAdapter(null);
		}
		
	}
	 /**
	  * Sums each row's height measured with unconstrained specs, plus one divider between each
	  * pair of rows: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. Both callers
	  * reach it only with at least one row.
	  */
	 public  void siteListViewHeight(BaseAdapter adapter, ListView listView) {  
	         int totalHeight = 0;  
	         for (int i = 0, len = adapter.getCount(); i < len; i++) { // adapter.getCount()返回数据项的数目  
	             View listItem = adapter.getView(i, null, listView);  
	             listItem.measure(0, 0); // 计算子项View 的宽高  
	             totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	         }  
	         ViewGroup.LayoutParams params = listView.getLayoutParams();  
	         params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
	         listView.setLayoutParams(params);
	    }  
	public void registReceiver(){
		receiver=new ViolateOrderReceiver();
		IntentFilter filter=new IntentFilter("com.talvirio.android.lightt.activity.ViolateAgency");
		getContext().registerReceiver(receiver, filter);
	}
	/**
	 * The receiver goes with the view (a closed screen leaks none) and comes back if it is attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
		receiver=null;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Right after construction initView has already registered a receiver, so the first attach
		// does not register a second one.
		if (receiver==null) {
			registReceiver();
		}
	}
	/**
	 * Inner, non-static class, so onReceive fetches for the enclosing view. Every broadcast that
	 * matches the filter starts a new request.
	 */
	class ViolateOrderReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
				getViolateOrder();
		}
		
	}
	/**
	 * Field initializers run before the constructor body, so this handler exists before initView
	 * or getViolateOrder can post to it. It handles messages on the looper of the thread that
	 * built the view, so bindView runs there whichever thread UtilNetwork uses for its callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int state = msg.what;
			switch (state) {
			case GET_VIOLATE_SUCESS:
				// A success with a null body shows the busy toast and leaves the current list as
				// it is.
				if(msg.obj==null){
					Toast.makeText(mContext, "系统繁忙，请稍候再试", Toast.LENGTH_LONG).show();
				}else{
					// The same response text is parsed twice, once into orders and once into their
					// details, and both lists go to the adapter.
					violateList=ViolateOrder.paserViolate(msg.obj.toString());
					violateInfo=ViolateInfo.paserViolateInfo(msg.obj.toString());
					bindView();
				}
				break;
			// Failures are received but leave the view unchanged.
			case GET_VIOLATE_ERROR:
				break;
			default:
				break;
			}

		}
	};
	public void getViolateOrder(){
		try {
			JSONObject json=new JSONObject();
			// Request body: {"CLWID":28,"mobile":<stored phone number>}. If building it throws a
			// JSONException, the trace is printed and no request is sent.
			json.put("CLWID", 28);
			json.put("mobile", phoneNumber);
			UtilNetwork.getInstance().request("http://service08.api.example/api-service-json/fetchData", json, new UtilNetwork.OnReceive() {
				
				@Override
				public void onSuccess(String response) {
					Message message = mHandler.obtainMessage();
					message.what = GET_VIOLATE_SUCESS;
					message.obj = response;
					mHandler.sendMessage(message);
				}
				
				@Override
				public void onFail(String error) {
					Message message = mHandler.obtainMessage();
					message.what = GET_VIOLATE_ERROR;
					message.obj = error;
					mHandler.sendMessage(message);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
