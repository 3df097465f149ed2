/*
 * Shows a list of road video entries and opens a player screen for the tapped one. loadData sends
 * a JSON request through UtilNetwork while a progress dialog is shown. Its success and failure
 * callbacks only post messages to MyHandler. MyHandler dismisses the dialog, parses the reply into
 * ModelLuKuangShiPin items, appends them to mVideoInfo and binds an AdapterLuKuangShiPin to the
 * ListView. loadServiceAreaData skips the network and posts a fixed list through the same handler.
 * The handler holds the view weakly, so messages that arrive after the view is gone are dropped.
 */
package com.talvirio.android.lightt.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.activity.ActivityVideo;
import com.talvirio.android.lightt.adapter.AdapterLuKuangShiPin;
import com.talvirio.android.lightt.model.ModelLuKuangShiPin;
import com.talvirio.android.lightt.util.UtilGson;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广州路况视频
 * 
 */
public abstract class ViewGuangZhouLuKuangShiPin extends LinearLayout {
	/**
	 * Static, so every instance shares it and it holds the context of whichever instance was
	 * constructed last; the handler's toasts, adapters and intents all use it.
	 */
	static Context mContext;
	private ListView mListView;
	private ProgressDialog mDialog;
	private MyHandler mHandler;
	/**
	 * Rows behind the list; each load adds to it rather than replacing it, and click positions are
	 * looked up here.
	 */
	List<ModelLuKuangShiPin> mVideoInfo;

	/**
	 * Message codes that handleMessage switches on; they only need to differ from each other.
	 */
	private static final int MSG_SHOW_DIALOG = 16;
	private static final int MSG_DISMISS_DIALOG = 17;
	private static final int MSG_SUCCESS = 18;
	private static final int MSG_FAILED = 19;
	private static final int LOAD_SUCCESS_SERVICEAREA = 20;

	public ViewGuangZhouLuKuangShiPin(Context context) {
		this(context, null);
	}

	public ViewGuangZhouLuKuangShiPin(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// Inflated with no parent and then attached with addView, so layout params declared on the
		// layout's root element are not applied.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_lukuangshipin, null);
		mListView = (ListView) view.findViewById(R.id.lvLuKuangShiPin);
		mVideoInfo = new ArrayList<ModelLuKuangShiPin>();
		// Created on the thread that builds the view, so handleMessage runs on that thread's
		// looper whatever thread the network callbacks arrive on.
		mHandler = new MyHandler(this);
		mDialog = new ProgressDialog(context);
		addView(view);
	}

	/**
	 * req must be a JSON object literal. The dialog opens before the request. The handler closes
	 * it on success or failure, or the catch below closes it when req cannot be parsed, and then
	 * no request is sent.
	 */
	public void loadData(String req) {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		try {
			UtilNetwork.getInstance().request("http://service08.traffic.example/api-service-json/fetchData",
					new JSONObject(req), new UtilNetwork.OnReceive() {
						@Override
						public void onSuccess(String response) {
							// Only a message is posted from the callback; all dialog and list work
							// happens in handleMessage.
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_SUCCESS;
							msg.obj = response;
							msg.sendToTarget();
						}

						@Override
						public void onFail(String code) {
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_FAILED;
							msg.obj = code;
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
	 * Builds four fixed name/stream entries in place and posts them as LOAD_SUCCESS_SERVICEAREA,
	 * so they reach the list the same way a reply does, with no progress dialog involved.
	 */
	public void loadServiceAreaData() {
		List<ModelLuKuangShiPin> lists = new ArrayList<ModelLuKuangShiPin>();
		ModelLuKuangShiPin model = new ModelLuKuangShiPin(
				"梁金山服务区广场(阳江方向)",
				"rtsp://203.0.113.1:554/live/1/57D729DC6E81D7BF/9hxr789m5j15bfcq.sdp?id=13800000000&t=1348839684&en=50efa52d0f80f93dc6b09fd47a2f5953");
		lists.add(model);
		ModelLuKuangShiPin model1 = new ModelLuKuangShiPin(
				"梁金山服务区广场(开平方向)",
				"rtsp://203.0.113.1:554/live/1/D68F129F37F4AE3B/e7ooqwcfbqjoo80j.sdp?id=13800000000&t=1361435408&en=6bf5f7786f46b8f506e4aa6e1e79ae12");
		lists.add(model1);
		ModelLuKuangShiPin model2 = new ModelLuKuangShiPin(
				"鲘门服务区广场(汕头方向)",
				"rtsp://203.0.113.1:554/live/1/099A0527F04655BF/6568f35f92248f1e.sdp?id=13800000000&t=1348839683&en=3772e73be387482a784b59eb79af77e1");
		lists.add(model2);
		ModelLuKuangShiPin model3 = new ModelLuKuangShiPin(
				"鲘门服务区广场(深圳方向)",
				"rtsp://203.0.113.1:554/live/1/CCE98CEECDB348EC/k7kabg6gfhxdwwqn.sdp?id=13800000000&t=1348839684&en=50efa52d0f80f93dc6b09fd47a2f5953");
		lists.add(model3);

		Message msg = mHandler.obtainMessage();
		msg.what = LOAD_SUCCESS_SERVICEAREA;
		msg.obj = lists;
		msg.sendToTarget();
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the view and its context
	 * alive; the referent is cast back to the host class when a message arrives.
	 */
	private static final class MyHandler extends Handler {
		private WeakReference<LinearLayout> reference;

		public MyHandler(LinearLayout linearlayout) {
			reference = new WeakReference<LinearLayout>(linearlayout);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			final ViewGuangZhouLuKuangShiPin host = (ViewGuangZhouLuKuangShiPin) reference
					.get();
			// A cleared reference means the view has been collected, and the message is then
			// ignored.
			if (host != null) {
				switch (msg.what) {
				case MSG_SHOW_DIALOG:
					if (host.mDialog != null && !host.mDialog.isShowing()) {
						host.mDialog.show();
					}
					break;

				case MSG_DISMISS_DIALOG:
					if (host.mDialog != null && host.mDialog.isShowing()) {
						host.mDialog.dismiss();
					}
					break;

				case MSG_SUCCESS:
					if (host.mDialog != null && host.mDialog.isShowing()) {
						host.mDialog.dismiss();
					}
					// Concatenation turns a null payload into the text "null", which fails JSON
					// parsing and lands in the catch below.
					String result = "" + msg.obj;

					try {
						// getString throws if the key is missing, and the catch absorbs that with
						// the list unchanged; a JSON null value comes back as the string "null",
						// hence the check below.
						String requrestString = new JSONObject(result)
								.getString("trafficVideoList");

						if (requrestString != null
								&& !"null".equals(requrestString)) {
							List<ModelLuKuangShiPin> lists = (List<ModelLuKuangShiPin>) UtilGson
									.getInstance().convertJsonStringToList(
											requrestString,
											new TypeToken<List<ModelLuKuangShiPin>>() {
											}.getType());
							// Appended, so repeated successful loads keep earlier rows; a new
							// adapter over the whole list is set each time.
							host.mVideoInfo.addAll(lists);
							host.mListView
									.setAdapter(new AdapterLuKuangShiPin(
											host.mVideoInfo, mContext));
							host.mListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											Intent intent = new Intent(
													mContext,
													ActivityVideo.class);
											// The tapped row's URL goes to ActivityVideo under the
											// player_url key.
											intent.putExtra(
													"player_url",
													host.mVideoInfo
															.get(position).getUrl());
											mContext.startActivity(intent);
										}
									});
						} else {
							// Returns early, so super.handleMessage is not reached for this
							// message.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case MSG_FAILED:
					if (host.mDialog != null && host.mDialog.isShowing()) {
						host.mDialog.dismiss();
					}
					// The failure code string itself becomes the toast text.
					String code = (String) msg.obj;
					Toast.makeText(mContext, code, Toast.LENGTH_SHORT).show();
					break;

				case LOAD_SUCCESS_SERVICEAREA:
					try {
						// Unchecked cast; the payload is the list built in loadServiceAreaData.
						List<ModelLuKuangShiPin> lists = (List<ModelLuKuangShiPin>) msg.obj;
						host.mVideoInfo.addAll(lists);
						// The adapter shows only this batch, while clicks index mVideoInfo, so
						// rows map to their own URLs only when mVideoInfo was empty before this
						// load.
						host.mListView.setAdapter(new AdapterLuKuangShiPin(
								lists, mContext));
						host.mListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int position, long arg3) {
										Intent intent = new Intent(mContext,
												ActivityVideo.class);
										intent.putExtra(
												"player_url",
												host.mVideoInfo.get(position)
														.getUrl());
										mContext.startActivity(intent);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	}
}
