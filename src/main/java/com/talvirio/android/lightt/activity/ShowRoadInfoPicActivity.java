/*
 * Shows one highway's name and end cities from the launching intent, lists the current road events
 * for that highway only, and lets the user pin or unpin it. Events for all roads are fetched in
 * one request and passed through MyHandler to showEvents, which keeps only those whose road code
 * matches. The pin toggle calls the web service in an AsyncTask. On return code 0 it flips isTop,
 * redraws the pin state and broadcasts top.receiver with the road code and the new state.
 */
package com.talvirio.android.lightt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterItemRoadInfo;
import com.talvirio.android.lightt.model.ModelReturnInfo;
import com.talvirio.android.lightt.model.ModelRoadEventInfo;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.util.UtilGson;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 单条高速公路：起止城市、当前路况事件，以及置顶/取消置顶
 */
public class ShowRoadInfoPicActivity extends ActivityBase {

	/**
	 * Message codes that MyHandler handles; obj carries the raw response or the error text.
	 */
	private static final int MSG_SHOW_EVENTS = 16;

	private static final int MSG_FAILED = 17;

	private String roadCode;

	private int roadId;

	/**
	 * The value 1 means pinned; showTopState and the toggle treat every other value as not pinned.
	 */
	private int isTop;

	private ImageView topImg;

	private TextView tvTip;

	private TextView tvRoadSummary;

	private ListView eventLV;

	private MyHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_info_pic);
		mHandler = new MyHandler(this);
		Intent intent = getIntent();
		roadCode = intent.getStringExtra("RoadCode");
		roadId = intent.getIntExtra("RoadId", 0);
		// Without an IsTop extra the road starts as unpinned.
		isTop = intent.getIntExtra("IsTop", 0);

		((TextView) findViewById(R.id.tvTitle)).setText(roadCode + " "
				+ intent.getStringExtra("RoadName"));
		((TextView) findViewById(R.id.tvStartStation)).setText("起点："
				+ intent.getStringExtra("StartCity"));
		((TextView) findViewById(R.id.tvEndStation)).setText("终点："
				+ intent.getStringExtra("EndCity"));
		tvRoadSummary = (TextView) findViewById(R.id.tvRoadSummary);
		eventLV = (ListView) findViewById(R.id.eventLV);
		topImg = (ImageView) findViewById(R.id.topImg);
		tvTip = (TextView) findViewById(R.id.tvTip);
		showTopState();

		findViewById(R.id.imgReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for the opposite of the current state, so pinned (1) sends 0 and anything
				// else sends 1; isTop itself changes only after the server confirms.
				modifySpeedTop(isTop == 1 ? 0 : 1);
			}
		});
		loadEvents();
	}

	private void showTopState() {
		topImg.setVisibility(isTop == 1 ? View.VISIBLE : View.GONE);
		tvTip.setText(isTop == 1 ? "取消置顶" : "置顶该路段");
	}

	/**
	 * 加载当前路况事件，只显示本路段的
	 */
	private void loadEvents() {
		// Stays shown until a message arrives; on failure the error text replaces it.
		tvRoadSummary.setText("正在加载路况…");
		try {
			// Asks for the events of every road in one page of up to 10000 items, and showEvents
			// filters them by road. The callbacks only post messages, so the UI work runs in
			// MyHandler on the thread that created it.
			UtilNetwork.getInstance().request(
					"http://service08.app.example/api-service-json/fetchData",
					new JSONObject("{CLWID:8,pageSize:10000}"),
					new UtilNetwork.OnReceive() {

						@Override
						public void onSuccess(String result) {
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_SHOW_EVENTS;
							msg.obj = result;
							msg.sendToTarget();
						}

						@Override
						public void onFail(String errorResult) {
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_FAILED;
							msg.obj = errorResult;
							msg.sendToTarget();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one map per matching event, with the keys that AdapterItemRoadInfo reads, and always
	 * sets the summary and a new adapter, even when parsing fails. Example: three events, two of
	 * them on this road code, give a summary of 2 and a two-row list. A missing roadEventInfo key
	 * throws, is caught and shows the no-events text.
	 */
	private void showEvents(String result) {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		try {
			String value = new JSONObject(result).getString("roadEventInfo");
			// getString returns the text null for a JSON null, which here means there are no
			// events.
			if (!"null".equals(value)) {
				List<ModelRoadEventInfo> events = UtilGson.getInstance()
						.convertJsonStringToList(value,
								new TypeToken<List<ModelRoadEventInfo>>() {
								}.getType());
				for (ModelRoadEventInfo event : events) {
					// A null roadCode matches nothing, so the list stays empty.
					if (roadCode != null && roadCode.equals(event.getRoadCode())) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("happenTime", event.getHappenTime());
						item.put("eventTitle", event.getEventTitle());
						item.put("messageContent", event.getMessageContent());
						datas.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tvRoadSummary.setText(datas.size() == 0 ? "本路段暂无路况事件" : "本路段当前有"
				+ datas.size() + "条路况事件");
		eventLV.setAdapter(new AdapterItemRoadInfo(this, datas));
	}

	/**
	 * 置顶（flag为1）或取消置顶（flag为0），成功后通知列表重新排序
	 */
	private void modifySpeedTop(final int flag) {
		new AsyncTask<String, Object, Object>() {

			@Override
			protected Object doInBackground(String... params) {
				// Runs off the main thread; params[0] is the stored phone number passed to
				// execute.
				return UtilWebservice.getResponse(
						"http://impl.services.biz.example/",
						"http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
						"modifySpeedTop", PubAuth.getModel(), "" + roadId,
						params[0], flag);
			}

			@Override
			protected void onPostExecute(Object result) {
				ModelReturnInfo returnInfo = null;
				if (result instanceof SoapObject) {
					returnInfo = UtilSoapObjectToModel
							.getReturnInfo((SoapObject) result);
				}
				// Only return code 0 counts as success; a result that is not a SoapObject leaves
				// returnInfo null and shows the failure toast.
				if (returnInfo != null && "0".equals(returnInfo.getReturnCode())) {
					isTop = flag;
					showTopState();
					Intent intent = new Intent("top.receiver");
					intent.putExtra("roadCode", roadCode);
					// isTop is sent as a string, 1 or 0.
					intent.putExtra("isTop", "" + isTop);
					sendBroadcast(intent);
					Toast.makeText(ShowRoadInfoPicActivity.this,
							flag == 1 ? "已置顶" : "已取消置顶", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShowRoadInfoPicActivity.this, "操作失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(UtilPreference.getStringValue(this, "phone_number"));
	}

	/**
	 * Holds the activity weakly, so a pending message does not keep it alive; once the activity
	 * has been collected, messages are dropped.
	 */
	static class MyHandler extends Handler {

		private WeakReference<ShowRoadInfoPicActivity> reference;

		public MyHandler(ShowRoadInfoPicActivity activity) {
			reference = new WeakReference<ShowRoadInfoPicActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShowRoadInfoPicActivity activity = reference.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_SHOW_EVENTS:
					activity.showEvents((String) msg.obj);
					break;
				case MSG_FAILED:
					// String concatenation turns a null error into the text null.
					activity.tvRoadSummary.setText("" + msg.obj);
					break;
				}
			}
		}
	}
}
