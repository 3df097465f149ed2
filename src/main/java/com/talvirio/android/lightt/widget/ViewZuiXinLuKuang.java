/*
 * Shows a list of road events loaded from a web service. The constructor inflates the layout and
 * starts loadData, whose network callbacks post either the raw reply or the failure reason to
 * MyHandler. MyHandler runs on the thread that built the view and parses the roadEventInfo array
 * with Gson. It appends the parsed events to mRoadEventInfos and rebuilds the ListView adapter
 * from the whole list. It holds the view only weakly, so a reply that arrives after the view is
 * gone is dropped, and the static date helpers take no part in this flow.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterItemRoadInfo;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ModelRoadEventInfo;
import com.talvirio.android.lightt.util.UtilGson;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewZuiXinLuKuang extends LinearLayout{
	private ListView lvSearchResult;
	private List<ModelRoadEventInfo> mRoadEventInfos;
	private FunctionDeviceForWebService device;
	private static final int MSG_SHOW_RESULT = 16;
	private static final int MSG_FAILED = 17;
	private MyHandler mHandler;
	private Context mContext;

	public ViewZuiXinLuKuang(Context context) {
		this(context, null);
	}

	public ViewZuiXinLuKuang(Context context, AttributeSet attrs) {
		super(context, attrs);
		device = new FunctionDeviceForWebService(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_zuixinlukuang, null);
		addView(view);
		lvSearchResult = (ListView) view.findViewById(R.id.lvChengJiGaoSuResult);
		// Must exist before loadData runs, because the callbacks use mHandler; creating it here
		// binds it to this thread's looper, so list updates happen on that thread.
		mHandler = new MyHandler(this);
		mRoadEventInfos = new ArrayList<ModelRoadEventInfo>();
		loadData();
	}

	/**
	 * 加载最新路况数据
	 */
	private void loadData() {
		try {
			// Requests the first page of 20 items; the JSONException catch covers only building
			// this request body from the literal.
			UtilNetwork.getInstance().request("http://api.example/api-service-json/fetchData",
					new JSONObject("{CLWID:8,pageIndex:1,pageSize:20}"),
					new UtilNetwork.OnReceive() {
						@Override
						public void onSuccess(String result) {
							// The callbacks hand the string to the handler instead of touching
							// views, so the view update runs on the handler's thread.
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_SHOW_RESULT;
							msg.obj = result;
							msg.sendToTarget();
						}

						@Override
						public void onFail(String reason) {
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_FAILED;
							msg.obj = reason;
							msg.sendToTarget();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders strings newest first: the comparator returns 1 when lhs parses to an earlier date,
	 * and -1 in every other case, including equal dates or a parse exception.
	 */
	private static void sortByDate(List<String> list) {
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				Date d1;
				try {
					d1 = stringToDate(lhs);
					Date d2 = stringToDate(rhs);
					if (d1.before(d2))
						return 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return -1;
			}
		});
	}

	/**
	 * Parses the first 12 characters with the yyyy年MM月dd日 pattern; with a ParsePosition,
	 * SimpleDateFormat returns null rather than throwing when the text does not match, so callers
	 * may receive null.
	 */
	public static Date stringToDate(String strTime) {
		SimpleDateFormat formatter;
		Date date = null;
		ParsePosition pos = new ParsePosition(0);
		try {
			formatter = new SimpleDateFormat("yyyy年MM月dd日");
			date = formatter.parse(strTime.substring(0, 12), pos);
		} catch (Exception e) {
			formatter = new SimpleDateFormat("yyyy年MM月dd日");
			date = formatter.parse(strTime.substring(0, 13), pos);
		}
		return date;
	}

	static final class MyHandler extends Handler {
		private WeakReference<LinearLayout> reference;

		public MyHandler(LinearLayout layout) {
			reference = new WeakReference<LinearLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			// A cleared reference means the view has been collected, and the message is then
			// ignored.
			ViewZuiXinLuKuang owner = (ViewZuiXinLuKuang) reference.get();
			if (reference.get() != null) {
				switch (msg.what) {
				case MSG_SHOW_RESULT:
					String result = (String) msg.obj;
					try {
						System.out.println("result " + result);
						JSONObject json = new JSONObject(result);
						String jsonRoadEventInfo = json.getString("roadEventInfo");
						// org.json returns the text null for a JSON null value, so this skips
						// replies that carry no event array.
						if (jsonRoadEventInfo == null || "null".equals(jsonRoadEventInfo)) {
							return;
						}
						List<ModelRoadEventInfo> roadEventInfos = (List<ModelRoadEventInfo>) UtilGson.getInstance()
								.convertJsonStringToList(jsonRoadEventInfo,
										new TypeToken<List<ModelRoadEventInfo>>() {
										}.getType());
						// Results accumulate rather than replace, so the adapter built below
						// always shows every event received so far.
						owner.mRoadEventInfos.addAll(roadEventInfos);
						List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
						for (int i = 0; i < owner.mRoadEventInfos.size(); i++) {
							Map<String, String> item = new HashMap<String, String>();
							item.put("happenTime", owner.mRoadEventInfos.get(i).getHappenTime());
							item.put("eventTitle", owner.mRoadEventInfos.get(i).getEventTitle());
							item.put("messageContent", owner.mRoadEventInfos.get(i).getMessageContent());
							datas.add(item);
						}
						owner.lvSearchResult.setAdapter(
								new AdapterItemRoadInfo(owner.mContext, datas));
						owner.lvSearchResult.setVisibility(View.VISIBLE);
						break;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// MSG_FAILED ends up here and leaves the list unchanged.
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

}
