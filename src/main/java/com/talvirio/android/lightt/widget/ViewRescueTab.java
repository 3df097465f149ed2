/*
 * Shows a searchable list filled from local rescue-info or driving-common tables, or by a JSON
 * network request. Every load and search posts a Message to a static Handler. The handler reaches
 * this view through a weak reference and runs on the thread that built the view. It toggles the
 * progress dialog, swaps adapters, switches between the list and the no-data label, and wires row
 * clicks that open the driving-common detail screen and log an event. Each edit of the search box
 * reruns searchDatabase, whose table is chosen by the view's tag. The context sits in a static
 * field shared by every instance and the handler, so the most recently built instance sets it.
 */
package com.talvirio.android.lightt.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.activity.ActivityDrivingCommonInfo;
import com.talvirio.android.lightt.adapter.AdapterDrivingCommon;
import com.talvirio.android.lightt.adapter.AdapterRescueTel;
import com.talvirio.android.lightt.database.DrivingCommonDao;
import com.talvirio.android.lightt.database.RescueInfoDao;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ModelDrivingCommon;
import com.talvirio.android.lightt.model.ModelRescueInfo;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ViewRescueTab extends LinearLayout {
	private ListView mListView;
	private ProgressDialog mDialog;
	private MyHandler mHandler;

	private EditText searchEditTV;
    /**
     * Static, so all instances and the static handler share one value; each constructor call
     * overwrites it, and the handler, adapters and activity launches all use the latest context.
     */
    static Context mContext;
    private  TextView noDataTV;
	/**
	 * Message codes that MyHandler switches on; they must stay distinct, since each picks its own
	 * branch and expects its own payload type.
	 */
	private static final int MSG_SHOW_DIALOG = 16;
	private static final int MSG_DISMISS_DIALOG = 17;
	private static final int MSG_SUCCESS = 18;
	private static final int MSG_FAILED = 19;
	private static final int MSG_SUCCESS_1 = 20;
	private static final int MSG_SUCCESS_SEARCH = 21;
	private static final int MSG_SUCCESS_SEARCH1 = 22;
	private static final int MSG_FAIL_SEARCH = 23;
	private static final int MSG_SEARCH_NODATA_TEL = 24;
	private static final int MSG_SEARCH_NODATA_CS = 25;

	public ViewRescueTab(Context context) {
		this(context, null);
	}


	/**
	 * Inflates the layout without a parent and finds the list and no-data label. It then builds
	 * the handler and dialog before initView hooks up the search box, so any later search has a
	 * handler to post to; the inflated tree is added to this layout last.
	 */
	public ViewRescueTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View v = LayoutInflater.from(context).inflate(R.layout.view_rescusinfo, null);

        noDataTV = (TextView) v.findViewById(R.id.tv_no_data);

		mListView = (ListView) v.findViewById(R.id.lvRescueInfo);
		mHandler = new MyHandler(this);
		mDialog = new ProgressDialog(context);
		initView(v);
		addView(v);

	}

	/**
	 * Every change to the search text, including clearing it, runs a fresh database search with
	 * the whole current text; the before/after callbacks do nothing.
	 */
	public void initView(View v){
		searchEditTV = (EditText) v.findViewById(R.id.search_edittext);

		searchEditTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchDatabase(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * Parses requestJson and sends it to the service; the answer or failure text is posted back as
	 * MSG_SUCCESS or MSG_FAILED, so UI work runs on the handler's thread whatever thread
	 * UtilNetwork calls back on. Malformed JSON throws before any request is made, so the dialog
	 * shown here is dismissed and nothing is posted.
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
	 * Reads every rescue-info row and posts it for display; an empty table posts nothing, so the
	 * list and dialog stay as they were.
	 */
	public void loadDatabase(){
			RescueInfoDao dao = new RescueInfoDao(mContext);
			List<ModelRescueInfo> ml=dao.findList();

			if(ml.size()>0){
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_SUCCESS;
				msg.obj = ml;
				msg.sendToTarget();
			}
	}
	/**
	 * Like loadDatabase but for driving-common rows, posting MSG_SUCCESS_1 so the handler also
	 * installs the click listener that opens the detail screen; an empty table posts nothing.
	 */
	public void loadDatabase1(){
			DrivingCommonDao dao=new DrivingCommonDao(mContext);
			List<ModelDrivingCommon> ml=dao.findList();
			if(ml.size()>0){
				Message msg=mHandler.obtainMessage();
				msg.what=MSG_SUCCESS_1;
				msg.obj=ml;
				msg.sendToTarget();
			}
	}


	/**
	 * Static, holding the view only weakly, so queued messages don't keep a detached view alive; a
	 * message that arrives after the view is collected is dropped. Built with the no-argument
	 * Handler constructor, it runs on the Looper of the thread that created the view.
	 */
	private static final class MyHandler extends Handler {
		private WeakReference<LinearLayout> reference;
		FunctionDeviceForWebService device;
		public MyHandler(LinearLayout linearlayout) {
			reference = new WeakReference<LinearLayout>(linearlayout);
		}

		@Override
		public void handleMessage(Message msg) {
			// A new tracker is made on every message; the click listeners read this field when a
			// row is tapped, so they use the one from the most recent message.
			device = new FunctionDeviceForWebService(mContext);
			final ViewRescueTab tab = (ViewRescueTab) reference.get();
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
					// Only a list of rows is shown. A null payload, or loadData's raw answer text,
					// leaves the current adapter in place.
					if (msg.obj instanceof List) {
						@SuppressWarnings("unchecked")
						List<ModelRescueInfo> list = (List<ModelRescueInfo>) msg.obj;
						tab.mListView.setAdapter(new AdapterRescueTel(mContext, 0, list));
					}
					break;
				case MSG_FAILED:
					if (tab.mDialog != null && tab.mDialog.isShowing()) {
						tab.mDialog.dismiss();
					}
                    String error = (String) msg.obj;
					Toast.makeText(mContext,error,Toast.LENGTH_SHORT).show();
					break;
				// Unlike the other success branches this one leaves the dialog alone; it relies on
				// loadDatabase1 posting only non-empty lists.
				case MSG_SUCCESS_1:
					List<ModelDrivingCommon> listcommon=(List<ModelDrivingCommon>) msg.obj;
					tab.mListView.setAdapter(new AdapterDrivingCommon(mContext, 0, listcommon));
					tab.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
							// Expects each row view's tag to hold its ModelDrivingCommon, which
							// goes to the detail activity under the extra key "m"; the event is
							// logged after the activity is started.
							ModelDrivingCommon model = (ModelDrivingCommon) view.getTag();
							Intent intent = new Intent(mContext, ActivityDrivingCommonInfo.class);
							intent.putExtra("m", model);
							mContext.startActivity(intent);
							device.getinfo("高速救援-安全驾驶常识-详细页面","9401303");
						}
					});
					break;
				// A non-empty rescue match list: the list is shown again and the no-data label
				// hidden, undoing a previous no-data result, before the matches replace the
				// adapter.
				case MSG_SUCCESS_SEARCH:
					if (tab.mDialog != null && tab.mDialog.isShowing()) {
						tab.mDialog.dismiss();
					}
					tab.mListView.setVisibility(View.VISIBLE);
					tab.noDataTV.setVisibility(View.GONE);
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<ModelRescueInfo> listsearch1 = (List<ModelRescueInfo>) msg.obj;
						tab.mListView.setAdapter(new AdapterRescueTel(mContext, 0, listsearch1));
					}
					break;
				// Driving-common matches; here a tap logs its event before opening the detail
				// screen, the reverse order of the MSG_SUCCESS_1 listener.
				case MSG_SUCCESS_SEARCH1:
					tab.mListView.setVisibility(View.VISIBLE);
					tab.noDataTV.setVisibility(View.GONE);
					List<ModelDrivingCommon> listsearch2=(List<ModelDrivingCommon>) msg.obj;
					tab.mListView.setAdapter(new AdapterDrivingCommon(mContext, 0, listsearch2));
					tab.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							device.getinfo("高速救援-安全驾驶常识-点击搜索", "9401305");
							ModelDrivingCommon model = (ModelDrivingCommon) view.getTag();
							Intent intent = new Intent(mContext, ActivityDrivingCommonInfo.class);
							intent.putExtra("m", model);
							mContext.startActivity(intent);
						}
					});
					break;
				case MSG_FAIL_SEARCH:
					Toast.makeText(mContext, R.string.sorry_no_data, Toast.LENGTH_SHORT).show();
					break;
                // No rescue matches: the list is hidden and the label shown, and the empty list
                // still replaces the adapter, so no older rows stay behind the hidden list.
                case MSG_SEARCH_NODATA_TEL:
                    List<ModelRescueInfo> listsearch0 = (List<ModelRescueInfo>) msg.obj;
                    tab.mListView.setVisibility(GONE);
                    tab.noDataTV.setVisibility(View.VISIBLE);
                    if (listsearch0!=null){
                            tab.mListView.setAdapter(new AdapterRescueTel(mContext, 0, listsearch0));
                    }
                    break;

                // No driving-common matches: handled like the rescue case, with the empty adapter
                // and its click listener installed while the list is hidden.
                case MSG_SEARCH_NODATA_CS:
                    tab.mListView.setVisibility(GONE);
                    tab.noDataTV.setVisibility(View.VISIBLE);
                    List<ModelDrivingCommon> listsearch3 = (List<ModelDrivingCommon>) msg.obj;
                    if (listsearch3!=null){
                    tab.mListView.setAdapter(new AdapterDrivingCommon(mContext, 0, listsearch3));
                    tab.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            device.getinfo("高速救援-安全驾驶常识-点击搜索", "9401305");
                            ModelDrivingCommon model = (ModelDrivingCommon) view.getTag();
                            Intent intent = new Intent(mContext, ActivityDrivingCommonInfo.class);
                            intent.putExtra("m", model);
                            mContext.startActivity(intent);
                        }
                    });
                    }
                    break;
				}
			}

			super.handleMessage(msg);
		}
	}


	//搜索：标签为1时查救援信息，否则查驾驶常识
	public void searchDatabase(String name) {
		// The tag is turned into text before parsing, so a null tag becomes "null" and, like any
		// tag that isn't an integer, makes parseInt throw NumberFormatException.
		int i=Integer.parseInt(getTag()+"");
		Log.e("===", String.valueOf(i));
		if(i==1) {
			RescueInfoDao dao = new RescueInfoDao(mContext);
			List<ModelRescueInfo> ml = dao.searchList(name);
			// Both outcomes post a message. For example, typing a name with no matching rescue
			// rows posts MSG_SEARCH_NODATA_TEL with the empty list, so the label replaces the
			// list.
			if (ml.size() > 0) {
				Message msgsearch1 = mHandler.obtainMessage();
				msgsearch1.what = MSG_SUCCESS_SEARCH;
				msgsearch1.obj = ml;
				msgsearch1.sendToTarget();
			} else {
                Message msgsearch0 = mHandler.obtainMessage();
                msgsearch0.what = MSG_SEARCH_NODATA_TEL;
                msgsearch0.obj = ml;
                msgsearch0.sendToTarget();
            }
		}else{
			DrivingCommonDao dao = new DrivingCommonDao(mContext);
			List<ModelDrivingCommon> ml = dao.searchList(name);
			if (ml.size() > 0) {
				Message msgsearch2 = mHandler.obtainMessage();
				msgsearch2.what= MSG_SUCCESS_SEARCH1;
				msgsearch2.obj=ml;
				msgsearch2.sendToTarget();
            }else {
                Message msgsearch3 = mHandler.obtainMessage();
                msgsearch3.what = MSG_SEARCH_NODATA_CS;
                msgsearch3.obj = ml;
                msgsearch3.sendToTarget();
            }
        }
	}
}
