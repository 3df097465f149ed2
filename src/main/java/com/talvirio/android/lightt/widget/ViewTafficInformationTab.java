/*
 * Shows traffic-information rows in a list, filled from the local table for one business type,
 * from a fixed two-entry list of institution kinds, or by a JSON network request. Loads post a
 * Message to a static Handler that reaches the view through a weak reference. On the thread that
 * built the view, the handler dismisses the progress dialog, sets the adapter and wires row clicks
 * that log an event and open a detail or institutions screen. Because the subclasses load from
 * their constructors, the adapter is set only when the looper handles that message, after
 * construction returns. The context is a static field shared by every instance.
 */
package com.talvirio.android.lightt.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.activity.ActivityTrafficInformationInfo;
import com.talvirio.android.lightt.activity.ActivityTrafficInformationInstitutionsList;
import com.talvirio.android.lightt.adapter.AdapterTrafficInformation;
import com.talvirio.android.lightt.database.TrafficInformationDao;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ModelTrafficInformation;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ViewTafficInformationTab extends LinearLayout {
	private ListView mListView;
	private ProgressDialog mDialog;
	private MyHandler mHandler;
	/**
	 * Business type from the last loadTrafficInformationList call; row clicks read it when tapped,
	 * with "1" logging one event label and any other value the other.
	 */
	String type="1";
	static	Context mContext;
	private static final int MSG_SHOW_DIALOG = 16;
	private static final int MSG_DISMISS_DIALOG = 17;
	private static final int MSG_SUCCESS = 18;
	private static final int MSG_FAILED = 19;
	private static final int MSG_SUCCESS_1=20;

	public ViewTafficInformationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		View v = LayoutInflater.from(context).inflate(R.layout.view_trafficinformation, null);
		mListView = (ListView) v.findViewById(R.id.lvTrafficInformation);
		mHandler = new MyHandler(this);
		mDialog = new ProgressDialog(context);
		addView(v);
	}

	public ViewTafficInformationTab(Context context) {
		this(context, null);
	}
	/**
	 * Parses requestJson and sends it; the answer or failure text comes back through the handler.
	 * Malformed JSON throws before any request, so the dialog is dismissed and nothing is posted.
	 */
	public void loadData(String requestJson) {
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}

			try {
				UtilNetwork.getInstance().request("http://service.example/api-service-json/fetchData", new JSONObject(requestJson),
						new UtilNetwork.OnReceive() {

							@Override
							public void onSuccess(String data) {
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_SUCCESS;
								msg.obj = data;
								msg.sendToTarget();
							}

							@Override
							public void onFail(String data) {
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_FAILED;
								msg.obj = data;
								msg.sendToTarget();
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
	}
	
	/**
	 * Stores type for the click listener first, then reads the rows of that type; an empty result
	 * posts nothing and leaves the list unchanged.
	 */
	void loadTrafficInformationList(String type){
		this.type=type;
		TrafficInformationDao dao = new TrafficInformationDao(mContext);
		List<ModelTrafficInformation> ml=dao.findTrafficInformationList(type);
		if(ml.size()>0){
			   Message msg=mHandler.obtainMessage();
			   msg.what=MSG_SUCCESS;
			   msg.obj=ml;
			   msg.sendToTarget();
		   }
	}
	
	/**
	 * Builds the two institution kinds, each with a name and a code, and posts them as
	 * MSG_SUCCESS_1; the size check always passes, since two items were just added.
	 */
	void loadTrafficInformationInstitutionsList(){
		List<ModelTrafficInformation> ml = new ArrayList<ModelTrafficInformation>();
		ModelTrafficInformation m = new ModelTrafficInformation("车管所信息","1");
		ml.add(m);
		ModelTrafficInformation m1 = new ModelTrafficInformation("检测站信息","2");
		ml.add(m1);
		if(ml.size()>0){
			   Message msg=mHandler.obtainMessage();
			   msg.what=MSG_SUCCESS_1;
			   msg.obj=ml;
			   msg.sendToTarget();
		   }
	}

	private static final class MyHandler extends Handler {
		private WeakReference<LinearLayout> reference;
		private FunctionDeviceForWebService device;
		public MyHandler(LinearLayout linearlayout) {
			reference = new WeakReference<LinearLayout>(linearlayout);
		}
		@Override
		public void handleMessage(Message msg) {
			// Made anew for each message; the click listeners below build their own instance
			// instead.
			device = new FunctionDeviceForWebService(mContext);
			final ViewTafficInformationTab tab = (ViewTafficInformationTab) reference.get();
			if (tab != null) {
				switch (msg.what) {
				case MSG_SHOW_DIALOG:
					if (tab.mDialog != null && !tab.mDialog.isShowing()) {
						tab.mDialog.show();
					}
					break;
				case MSG_DISMISS_DIALOG:
					if (tab.mDialog != null && tab.mDialog.isShowing()) {
						tab.mDialog.dismiss();
					}
					break;
				case MSG_SUCCESS:
					if (tab.mDialog != null && tab.mDialog.isShowing()) {
						tab.mDialog.dismiss();
					}
					// Only a list of rows is shown; loadData's raw answer text leaves the list as it is.
					if (msg.obj instanceof List) {
						@SuppressWarnings("unchecked")
						List<ModelTrafficInformation> list = (List<ModelTrafficInformation>) msg.obj;
						tab.mListView.setAdapter(new AdapterTrafficInformation(mContext, 0, list));
						tab.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									//埋点
									FunctionDeviceForWebService device = new FunctionDeviceForWebService(mContext);
									if ("1".equals(tab.type)) {
									device.getinfo("车务资讯-车辆业务-进入详细页面","9301604");
									}else{
									device.getinfo("车务资讯-驾驶证业务-进入详细页面","9301605");
									}
									Intent intent = new Intent(mContext, ActivityTrafficInformationInfo.class);
									// Each row view's tag must hold its ModelTrafficInformation,
									// which goes to the detail activity under the extra key "m".
									intent.putExtra("m", (ModelTrafficInformation) view.getTag());
									mContext.startActivity(intent);
								}
							});
					}
					break;
				case MSG_FAILED:
					if (tab.mDialog != null && tab.mDialog.isShowing()) {
						tab.mDialog.dismiss();
					}
                    String error = (String) msg.obj;
                    Toast.makeText(mContext,error,Toast.LENGTH_SHORT).show();
					break;
				// Institution kinds: the dialog is left as it is, and a tap logs the event before
				// opening the institutions list for the tapped kind.
				case MSG_SUCCESS_1:
						@SuppressWarnings("unchecked")
						List<ModelTrafficInformation> list = (List<ModelTrafficInformation>) msg.obj;
						tab.mListView.setAdapter(new AdapterTrafficInformation(mContext, 0, list));
						tab.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									//埋点
									FunctionDeviceForWebService device = new FunctionDeviceForWebService(mContext);
									device.getinfo("车务资讯-办理机构-进入详细页面","9301606");
									Log.e("车务资讯-办理机构-进入详细页面","车务资讯-办理机构-进入详细页面");
									Intent intent = new Intent(mContext, ActivityTrafficInformationInstitutionsList.class);
									intent.putExtra("m", (ModelTrafficInformation) view.getTag());
									mContext.startActivity(intent);
								}
							});
					break;
				}
			}
			super.handleMessage(msg);
		}
	}
	
}
