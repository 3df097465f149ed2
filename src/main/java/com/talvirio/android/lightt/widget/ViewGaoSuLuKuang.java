/*
 * Shows a scrollable list of highway roads, sorted by the pinyin of their names with pinned roads
 * moved to the front, plus an A–Z sidebar and a floating letter window for quick jumps. loadData
 * posts a JSON request whose answer reaches MyHandler on the UI thread. The success branch builds
 * the rows and adapter, asks a SOAP service which roads the user has pinned, and then requests
 * road events to attach per-road event types and counts. Scroll callbacks, a one-second overlay
 * task and a ten-second sidebar task share the isScroll flag to decide when the sidebar and
 * floating letter show or hide. A broadcast carrying a road code and pin flag updates one row and
 * re-fetches pins.
 */
package com.talvirio.android.lightt.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.activity.ShowRoadInfoPicActivity;
import com.talvirio.android.lightt.adapter.AdapterChar;
import com.talvirio.android.lightt.adapter.AdapterGaoSuLuKuang;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.lksp.RoadEventInfo;
import com.talvirio.android.lightt.model.ModelChar;
import com.talvirio.android.lightt.model.ModelGaoSuLuKuang;
import com.talvirio.android.lightt.model.ModelReturnInfo;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.model.SpeedTopResult;
import com.talvirio.android.lightt.util.ComparatorCharacters;
import com.talvirio.android.lightt.util.UtilChToPinyin;
import com.talvirio.android.lightt.util.UtilGson;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Needs an Activity as its context, since the constructor and onDetachedFromWindow cast mContext
 * to Activity.
 */
public abstract class ViewGaoSuLuKuang extends LinearLayout {

	/**
	 * Message codes for MyHandler. loadData's network callbacks post MSG_SUCCESS or MSG_FAILED,
	 * and the MSG_SUCCESS branch in turn posts MSG_SHOW_EVENTS or MSG_FAILED from its second
	 * request.
	 */
	private static final int MSG_SHOW_DIALOG = 0x0010;

	private static final int MSG_DISMISS_DIALOG = 0x0011;

	private static final int MSG_SUCCESS = 0x0012;

	private static final int MSG_FAILED = 0x0013;
	private FunctionDeviceForWebService device;

	private static final int MSG_SHOW_EVENTS = 0x0014;

	/**
	 * Sidebar entries in display order: 26 letters, then '#' for names whose pinyin starts with a
	 * digit, then a blank entry that the sidebar click listener ignores.
	 */
	private static final String[] characters = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#", " " };

	/**
	 * One ModelChar per entry of characters, in the same order; its selected flag marks the
	 * highlighted letter.
	 */
	private List<ModelChar> chars;

	private AdapterChar hintApdater;

	private Context mContext;

	AdapterGaoSuLuKuang adapter = null;

	private ListView mListView;

	private ProgressDialog mDialog;

	private TextView tvOverlay;

	private HideThread hideThread;

	private Handler mHideHandler;

	private ListView mCharHint;

	private WindowManager windowManager;

	private MyHandler mHandler;

	/**
	 * Each successful load appends its rows here; display and search use lists instead.
	 */
	private List<ModelGaoSuLuKuang> mRoadInfos;

	private TextView overlay;

	/**
	 * Last letter tapped in the sidebar; onScroll compares the floating letter against it before
	 * re-highlighting.
	 */
	private String currentChar = "";

	private int scrollState;

	/**
	 * Rows behind the adapter. Null until the first successful load, then replaced on each load
	 * and kept sorted by pinyin with pinned rows first; methods that can run earlier check for
	 * null.
	 */
	List<ModelGaoSuLuKuang> lists;
	private AdapterView.OnItemClickListener mHintOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String s = ((TextView) view).getText().toString();
			currentChar = s;

			// The blank last entry does nothing. For a letter with no matching road, the small
			// popup still shows it, but the list does not move and the sidebar highlight stays.
			if (!s.equals(" ")) {
				if (hasChar(s)) {
					changeHintCharState(s);

					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					// Starts the one-second check that hides the floating letter again unless the
					// list is scrolling by then.
					hideOverlay();
				}

				tvOverlay.setText(s);
				tvOverlay.setVisibility(View.VISIBLE);
				mHideHandler.removeCallbacks(hideThread);
				

				// searchChar returns the first row whose label matches; since pinned rows sit at
				// the front, that can be a pinned row rather than the start of the letter's group.
				int localPosition = searchChar(s);
				if (localPosition != -1) {
					mListView.setSelection(localPosition);
				}
			}
		}

	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
			// Position indexes lists directly, as no header rows are added to this list view.
			ModelGaoSuLuKuang item = lists.get(position);

			Intent intent = new Intent(mContext, ShowRoadInfoPicActivity.class);
			intent.putExtra("RoadName", item.getRoadName());
			intent.putExtra("RoadCode", item.getRoadCode());
			intent.putExtra("StartCity", item.getStartCity());
			intent.putExtra("EndCity", item.getEndCity());
			intent.putExtra("RoadId", item.getId());
			intent.putExtra("IsTop", item.getIsTop());
			mContext.startActivity(intent);
			// After starting the detail screen, passes a fixed label and numeric code to
			// device.getinfo.
			device.getinfo("高速路况-全省高速-路况红黄绿", "9401203");

		}
	};

	/**
	 * Registered in the constructor for the action top.receiver and unregistered only when the
	 * activity is destroyed.
	 */
	private TopBroadCastReceiver topReceiver = new TopBroadCastReceiver();

	/**
	 * True from the moment scrolling starts until the list goes idle; the overlay and sidebar
	 * tasks read it after their sleep to decide whether to stay visible.
	 */
	private boolean isScroll = false;

	public ViewGaoSuLuKuang(Context context) {
		this(context, null);
	}

	public ViewGaoSuLuKuang(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.device = new FunctionDeviceForWebService(context);
		this.mContext = context;
		// The layout is inflated without a parent and then added as this view's only child by
		// addView below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_gaosulukuang, null);
		this.mListView = (ListView) view.findViewById(R.id.lvGaoSuLuKuang);
		// 设置条目点击事件的监听器
		this.mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnScrollListener(new ListViewScrollListener());

		this.mCharHint = (ListView) view
				.findViewById(R.id.lvGaoSuLuKuangCharHint);
		chars = new ArrayList<ModelChar>();
		for (String s : characters) {
			ModelChar model = new ModelChar();
			model.setName(s);
			chars.add(model);
		}
		hintApdater = new AdapterChar(context, chars);
		mCharHint.setAdapter(hintApdater);
		mCharHint.setOnItemClickListener(mHintOnItemClickListener);
		// The sidebar stays hidden until the user scrolls.
		mCharHint.setVisibility(View.GONE);

		this.mRoadInfos = new ArrayList<>();

		// The handler is created here, on the thread building the view, so network callbacks
		// posted to it run on that thread's looper; it holds this view only weakly.
		this.mHandler = new MyHandler(this);
		this.mDialog = new ProgressDialog(mContext);
		addView(view);

		tvOverlay = (TextView) LayoutInflater.from(context).inflate(
				R.layout.view_popup_char, null);
		tvOverlay.setVisibility(View.INVISIBLE);

		hideThread = new HideThread();
		mHideHandler = new Handler();

		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		// A failure to register is printed and ignored, leaving pin broadcasts unheard.
		try {
			IntentFilter filter = new IntentFilter("top.receiver");
			mContext.registerReceiver(topReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * -------------------------悬浮监听显示初始化---------------------------
		 */
		overlay = (TextView) View
				.inflate(context, R.layout.overly_gaosulukuang, null);
		// The floating letter is added as its own application window that takes no touches or
		// focus, so it floats over the list without blocking scrolling.
		WindowManager wm = ((Activity) context).getWindowManager();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		wm.addView(overlay, lp);
	}

	/**
	 * The receiver and the overlay window go with the screen. A page that the pager only takes
	 * out for a while keeps them for its return.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Activity.isDestroyed needs API level 17 or later.
		if (((Activity) mContext).isDestroyed()) {
			mContext.unregisterReceiver(topReceiver);
			((Activity) mContext).getWindowManager().removeView(overlay);
		}
	}
	
	public void loadData(String req){
		// The request body is req parsed as JSON; if it is not valid JSON, no request is sent and
		// the dialog is closed again at once.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		try {
			UtilNetwork.getInstance().request(
					"http://service08.app.example/api-service-json/fetchData",
					new JSONObject(req),
					new UtilNetwork.OnReceive() {
						
						@Override
						public void onSuccess(String result) {
							// Both callbacks hand their text to mHandler, so parsing and UI work
							// happen on the handler's thread rather than the network thread.
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_SUCCESS;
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
		} catch (JSONException e1) {
			e1.printStackTrace();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	private void findSpeedTop(String mobile) {
		// Runs on AsyncTask's default serial executor: the SOAP call happens in the background and
		// onPostExecute runs on the UI thread, so lists and the adapter are only changed there.
		new AsyncTask<String, Object, Object>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Object doInBackground(String... params) {
				// Calls findSpeedTop with PubAuth's model and the mobile number; a null response
				// skips all updates.
				return UtilWebservice
						.getResponse(
								"http://impl.services.biz.richinfo.cn/",
								"http://service09.app.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
								"findSpeedTop", PubAuth.getModel(), params[0]);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					SpeedTopResult speedTopResult = UtilSoapObjectToModel
							.getSpeedTopResult((SoapObject) result);
					if (speedTopResult != null) {
						ModelReturnInfo returnInfo = speedTopResult
								.getReturnInfo();

						// Only return code "0" applies the result. Each row whose id, as text,
						// appears in the tops list gets isTop 1; for example, id 42 matches the
						// entry "42". Rows not listed keep whatever flag they had.
						if (returnInfo.getReturnCode().equals("0")) {
							if (ViewGaoSuLuKuang.this.lists != null) {

								for (int i = 0; i < ViewGaoSuLuKuang.this.lists
										.size(); i++) {

									if (speedTopResult.getTops() != null) {
										for (int j = 0; j < speedTopResult
												.getTops().size(); j++) {

											if ((ViewGaoSuLuKuang.this.lists
													.get(i).getId()
													+ "")
													.equals(speedTopResult
															.getTops().get(j))) {

												ViewGaoSuLuKuang.this.lists
														.get(i).setIsTop(1);
											}
										}
									}

								}
								// Re-sorts by pinyin first so that topSort then moves the pinned
								// rows ahead of an ordered list.
								Collections.sort(ViewGaoSuLuKuang.this.lists,
										new ComparatorCharacters());
								ViewGaoSuLuKuang.this.topSort();

								ViewGaoSuLuKuang.this.adapter
										.notifyDataSetChanged();

							}

						}
					}
				}
			}

			@Override
			protected void onCancelled() {

			}
		}.execute(mobile);
	}

	/**
	 * This does nothing until both lists and adapter are loaded. It updates the first row with a
	 * matching road code, then asks the server for pins again, whose answer re-sorts the list as on
	 * load: by pinyin, then pinned rows first.
	 */
	public void reflushTop(String roadCode, int isTop) {

		if (lists != null && adapter != null) {
		
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getRoadCode().equals(roadCode)) {
					lists.get(i).setIsTop(isTop);
					break;
				}
			}
			findSpeedTop(UtilPreference.getStringValue(mContext, "phone_number"));
		}

	}

	public void topSort() {
		// Splits lists into rows with isTop 1 and the rest, then rebuilds it with the pinned rows
		// in reverse order followed by the others in their existing order. For [A pinned, B, C
		// pinned, D] the result is [C, A, B, D].
		if (lists != null) {
			List<ModelGaoSuLuKuang> listTops = new ArrayList<ModelGaoSuLuKuang>();
			List<ModelGaoSuLuKuang> listNotTop = new ArrayList<ModelGaoSuLuKuang>();
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getIsTop() == 1) {
					listTops.add(lists.get(i));
				} else {
					listNotTop.add(lists.get(i));
				}
			}
			// With nothing pinned, the list is left as it is.
			if (listTops.size() != 0) {
				lists.clear();

				for (int i = listTops.size(); i > 0; i--) {
					lists.add(listTops.get(i - 1));
				}
				for (int i = 0; i < listNotTop.size(); i++) {
					lists.add(listNotTop.get(i));
				}
			}
		}
	}

	private void setListViewMargin() {
		// Leaves a 40-pixel right margin for the visible sidebar; the cast assumes the list's
		// parent uses margin layout params.
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 40, 0);
		mListView.setLayoutParams(params);
	}

	private void cancelListViewMargin() {
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		mListView.setLayoutParams(params);
	}

	private void changeHintCharState(String s) {
		// Marks exactly the entry whose name equals s as selected and clears the rest; a string
		// matching no entry clears all.
		for (int i = 0; i < chars.size(); i++) {
			if (s.equals(chars.get(i).getName())) {
				chars.get(i).setSelected(true);
			} else {
				chars.get(i).setSelected(false);
			}
		}
		hintApdater.notifyDataSetChanged();
	}

	/**
	 * A road's label is the first character of its name's pinyin, with digits turned into '#'.
	 * Matching ignores case, so "a" finds a road whose pinyin starts with 'A'.
	 */
	private boolean hasChar(String c) {
		boolean flag = false;
		for (ModelGaoSuLuKuang rinfo : lists) {
			String label = String.valueOf(replaceCharWithSharp(UtilChToPinyin
					.convertToPinyin(rinfo.getRoadName()).charAt(0)));
			if (c.toUpperCase().equals(label.toUpperCase())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void hideOverlay() {
		// Cancels a pending check first so only the latest tap or idle event decides; a cancelled
		// task goes to onCancelled, not onPostExecute.
		if (overlayTask != null) {
			overlayTask.cancel(true);
			overlayTask = null;
		}
		overlayTask = new AsyncTask<String, Object, Object>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Object doInBackground(String... params) {
				boolean b = false;
				try {
					// After one second, reports whether scrolling has resumed; if so the floating
					// letter stays, otherwise it is hidden.
					Thread.sleep(1000);
					b = isScroll;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return b;
			}

			@Override
			protected void onPostExecute(Object result) {
				boolean b = (Boolean) result;
				if (b) {
					overlay.setVisibility(View.VISIBLE);
				} else {
					overlay.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			protected void onCancelled() {

			}
		};
		// Uses the default serial executor, so it can wait behind a findSpeedTop call still in
		// progress.
		overlayTask.execute();
	}

	/**
	 * Inner class: unqualified names such as lists, mContext and topSort refer to the enclosing
	 * view, while owner comes from the weak reference.
	 */
	class MyHandler extends Handler {

		private WeakReference<LinearLayout> reference;

		public MyHandler(LinearLayout layout) {
			reference = new WeakReference<LinearLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the view has been collected, the message is dropped.
			ViewGaoSuLuKuang owner = (ViewGaoSuLuKuang) reference.get();
			if (owner != null) {
				String result;
				switch (msg.what) {
				case MSG_SHOW_DIALOG:
					if (owner.mDialog != null && !owner.mDialog.isShowing()) {
						owner.mDialog.show();
					}
					break;
				case MSG_DISMISS_DIALOG:
					if (owner.mDialog != null && owner.mDialog.isShowing()) {
						owner.mDialog.dismiss();
					}
					break;
				case MSG_SUCCESS:
					if (owner.mDialog != null && owner.mDialog.isShowing()) {
						owner.mDialog.dismiss();
					}
					// Concatenation turns a null payload into the text null, which then fails JSON
					// parsing and is caught below.
					result = "" + msg.obj;
					try {
						JSONObject jsonObj = new JSONObject(result);
						String value = jsonObj.getString("speedRoadInfoList");
						// getString throws if the key is missing, which the outer catch handles; a
						// JSON null comes back as the text "null" and also skips the update.
						if (value != null && !"null".equals(value)) {
							 lists = UtilGson
									.getInstance()
									.convertJsonStringToList(
											value,
											new TypeToken<List<ModelGaoSuLuKuang>>() {
											}.getType());
							/**
							 * -------- 对集合进行排序按汉字拼音字母------------
							 */
							Collections.sort(lists,
									new ComparatorCharacters());
							/**
							 * 对置顶条目进行排序
							 * */
							topSort();
							// Event types are cleared so rows show no events until the events
							// response arrives.
							for (int i = 0; i < lists.size(); i++) {
								lists.get(i).setEventType("");
							}
							mRoadInfos.addAll(lists);

							// A new adapter is built on every successful load.
							adapter = new AdapterGaoSuLuKuang(true, lists, owner.mContext);

							owner.mListView.setAdapter(adapter);
							 
							// The pin lookup and the events request then run independently; either
							// may finish first, and each only updates rows already in lists.
							findSpeedTop(UtilPreference.getStringValue(mContext,
									"phone_number"));

							// The second request asks for road events with a fixed body; its reply
							// goes to MSG_SHOW_EVENTS and its failure to the toast.
							try {
								// 请求服务器加载数据
								UtilNetwork
										.getInstance()
										.request(
												"http://service08.app.example/api-service-json/fetchData",
												new JSONObject(
														"{CLWID:8,pageSize:10000}"),
												new UtilNetwork.OnReceive() {

													@Override
													public void onSuccess(
															String result) {
														Message msg = obtainMessage();
														msg.what = MSG_SHOW_EVENTS;
														msg.obj = result;
														msg.sendToTarget();
													}

													@Override
													public void onFail(
															String errorReason) {
														Message msg = obtainMessage();
														msg.what = MSG_FAILED;
														msg.obj = errorReason;
														msg.sendToTarget();
													}
												});

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();

					}

					break;
				case MSG_SHOW_EVENTS:

					String result2 = (String) msg.obj;
					try {
						
						System.out.println("result2 " + result2);
						JSONObject jsonObj2 = new JSONObject(result2);
						String value = jsonObj2.getString("roadEventInfo");
						List<RoadEventInfo> eventList = UtilGson.getInstance()
								.convertJsonStringToList(
										value,
										new TypeToken<List<RoadEventInfo>>() {
										}.getType());

						// For each row, collects the event types of events with the same road
						// code. eventType holds each distinct type once, comma-joined;
						// allEventType holds every occurrence.
						for (int i = 0; i < ViewGaoSuLuKuang.this.lists.size(); i++) {
							ModelGaoSuLuKuang mgsl = ViewGaoSuLuKuang.this.lists
									.get(i);

							StringBuffer eventType = new StringBuffer("");
							StringBuffer allEventType = new StringBuffer();
							Map<String, Integer> map = new HashMap<>();
							int count = 0;
					
							for (int j = 0; j < eventList.size(); j++) {
								RoadEventInfo rei = eventList.get(j);
								if (mgsl.getRoadCode().equals(
										rei.getRoadCode())) {
									// An event whose type text is empty is skipped; concatenating
									// with an empty string turns any value into text before
									// comparing.
									if (!"".equals(rei.getEventType()+"")) {
										// The duplicate check wraps both sides in commas so "1"
										// does not match inside "12": with eventType "3,5", a new
										// "5" finds ",5," in ",3,5," and is skipped.
										if (!"".equals(eventType.toString())
												&& !("," + eventType + ",")
														.contains(
																"," + rei.getEventType() + ",")) {

											eventType.append(",");
											eventType.append(rei
													.getEventType()+"");
										} else {
											if (!("," + eventType + ",")
													.contains(
															"," + rei.getEventType() + ",")) {
												eventType.append(rei
														.getEventType()+"");
											}
										}
										// By this point eventType is never empty, so allEventType
										// always gains a leading comma: events 3, 5, 3 give "3,5"
										// and ",3,5,3".
										if (!eventType.toString().equals("")) {
											allEventType.append(",");
											allEventType.append(rei
													.getEventType()+"");
										} else {
											allEventType.append(rei
													.getEventType()+"");
										}
										count++;
									}
								}

							}

							// Counts each distinct type among all occurrences; the leading empty
							// piece of allevents matches nothing. For ",3,5,3" the map is {3=2,
							// 5=1}. A row with no events gets {""=1}, because splitting the empty
							// string yields one empty piece.
							String[] events = eventType.toString().split(
									",");

							String[] allevents = allEventType.toString()
									.split(",");
							for (int l = 0; l < events.length; l++) {
								int count2 = 0;

								for (int m = 0; m < allevents.length; m++) {
									if (events[l].equals(allevents[m])) {
										count2++;
									}
								}

								map.put(events[l], count2);
							}

							ViewGaoSuLuKuang.this.lists.get(i).setEventType(
									eventType.toString());
							ViewGaoSuLuKuang.this.lists.get(i).setEventCount(
									map);

						}

						ViewGaoSuLuKuang.this.adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case MSG_FAILED:
					if (owner.mDialog != null && owner.mDialog.isShowing()) {
						owner.mDialog.dismiss();
					}
					// Shows the failure text from either request as a short toast.
					String error = (String) msg.obj;
					Toast.makeText(owner.mContext, error, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 将数字替换成# *
	 */
	private char replaceCharWithSharp(char c) {
		// Only ASCII digits become '#'; any other character, such as 'g', is returned unchanged.
		switch (c) {
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			c = '#';
			break;
		}
		return c;
	}

	/**
	 * 寻找字母*
	 */
	private int searchChar(String currentChar) {
		// position counts up from -1 so it equals the index of the row being checked; -1 is
		// returned when no row's label matches.
		int position = -1;
		for (ModelGaoSuLuKuang rinfo : lists) {
			position++;
			String label = String.valueOf(replaceCharWithSharp(UtilChToPinyin
					.convertToPinyin(rinfo.getRoadName()).charAt(0)));
			if (currentChar.equalsIgnoreCase(label)) {
				return position;
			}
		}
		return -1;
	}

	/**
	 * Drives sidebar visibility from scroll state: any non-idle state shows it at once, and idle
	 * starts a ten-second check that hides it unless scrolling has resumed.
	 */
	class ListViewScrollListener implements AbsListView.OnScrollListener {

		boolean visible;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			visible = true;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isScroll = false;
				hideOverlay();
				// After ten seconds, a resumed scroll keeps the sidebar and margin; otherwise both
				// are removed.
				task = new AsyncTask<String, Object, Object>() {
					@Override
					protected void onPreExecute() {

					}

					@Override
					protected Object doInBackground(String... params) {
						boolean b = false;
						try {
							Thread.sleep(10000);
							b = isScroll;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return b;
					}

					@Override
					protected void onPostExecute(Object result) {
						boolean b = (Boolean) result;
						if (b) {
							mCharHint.setVisibility(View.VISIBLE);
							setListViewMargin();
						} else {
							mCharHint.setVisibility(View.GONE);
							cancelListViewMargin();
						}
					}

					@Override
					protected void onCancelled() {

					}
				};
				// Its own thread, so the ten seconds hold up no other task.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Touch or fling cancels both pending hide checks, so neither can hide what is
				// about to be shown.
				if (task != null) {
					task.cancel(true);
				}

				if (overlayTask != null) {
					overlayTask.cancel(true);
				}

				mCharHint.setVisibility(View.VISIBLE);
				setListViewMargin();
				isScroll = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// While scrolling, the floating letter follows the first visible row's label,
			// upper-cased, and the sidebar highlights the same letter.
			if (isScroll) {
				ModelGaoSuLuKuang rinfo = lists.get(firstVisibleItem);
				String label = String.valueOf(replaceCharWithSharp(UtilChToPinyin
						.convertToPinyin(rinfo.getRoadName()).charAt(0)));

				try {
					overlay.setText(label.toUpperCase());
					if (overlay.getText() != null
							&& !overlay.getText().equals(currentChar)) {

						changeHintCharState(overlay.getText().toString());
					}
					overlay.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pending sidebar and overlay hide tasks, kept so that a later scroll or tap can cancel them.
	 */
	AsyncTask<String, Object, Object> task = null, overlayTask = null;

	/**
	 * Only ever passed to mHideHandler here, never started as a thread; it hides the small popup
	 * only when scrollState is idle.
	 */
	private class HideThread extends Thread {
		@Override
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				tvOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	class TopBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String roadCode = intent.getStringExtra("roadCode");
			String isTop = intent.getStringExtra("isTop");
			// Broadcasts missing either extra, or whose isTop is not an integer after trimming,
			// are ignored; " 1 " becomes 1.
			if (roadCode == null || isTop == null) {
				return;
			}
			int top;
			try {
				top = Integer.parseInt(isTop.trim());
			} catch (NumberFormatException e) {
				return;
			}
			reflushTop(roadCode, top);
		}
	}

}
