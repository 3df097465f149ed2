/*
 * A LinearLayout that looks up a vehicle's traffic violations, shows them for ticking and submits
 * the ticked ones as an agency order. The query runs on a plain thread. getAgency then fetches the
 * user's existing agency records, and only after that is the result list shown. confirm builds
 * confirmList and switches to the confirmation panel, and order sends that list. All answers come
 * back through mHandler, which drives the progress dialog through startWork and endWork and sets
 * the querying flag that hasVi reads. Subclasses swap the layout and the two row adapters.
 */
package com.talvirio.android.lightt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterViolateAgency;
import com.talvirio.android.lightt.adapter.AdapterViolateConfirmOrders;
import com.talvirio.android.lightt.adapter.HPZLSpinnerAdapter;
import com.talvirio.android.lightt.model.EHPZL;
import com.talvirio.android.lightt.model.IllegalModel;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.model.ViolateAgencyModel;
import com.talvirio.android.lightt.model.ViolateInfo;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 违章查询：查询车辆违章，勾选后确认生成代办订单
 */
public class ViolateQuery extends LinearLayout implements View.OnClickListener {
	private static final String NAMESPACE = "http://impl.services.biz.example/";
	private static final String SERVICE = "http://203.0.113.10:8080/tsp-api-jax-ws/TourServiceImplPort?wsdl";
	private static final String URL = "http://service08.api.example/api-service-json/fetchData";
	/**
	 * Codes for mHandler's what field; each message carries its answer in obj.
	 */
	private final int GET_ILLEGAL = 1;
	private final int GET_AGENCY = 2;
	private final int ORDER_SUCESS = 3;
	private final int ORDER_ERROR = 4;

	private Context mContext;
	private String phoneNumber;
	private EditText carNumber;
	private EditText cjhlw;
	private EditText fdjlw;
	private Spinner spinnerNum;
	private View queryLayout;
	private View resultLayout;
	private View violateLayout1;
	private View violateLayout2;
	private TextView agencyNum;
	private TextView agencyReturnNum;
	private ListView agencyList;
	private ListView agencyReturnList;
	/**
	 * Refilled from each query answer and shared by reference with the agency adapter, so changing
	 * a model's flags and calling notifyDataSetChanged redraws its row.
	 */
	private List<IllegalModel> illegalList = new ArrayList<IllegalModel>();
	/**
	 * Built by confirm from the ticked models; order sends this list, so confirm must run before
	 * it.
	 */
	private List<ViolateInfo> confirmList;
	private ProgressDialog progress;
	private PopupWindow popupWindow;
	/**
	 * True from the query (or the order) until its answers are shown.
	 */
	private boolean querying;

	public ViolateQuery(Context context, int value) {
		super(context);
		mContext = context;
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// getLayout is called during construction, so an override sees no subclass fields set yet;
		// the inflated layout must contain every id looked up below.
		LayoutInflater.from(context).inflate(getLayout(), this);
		phoneNumber = UtilPreference.getStringValue(context, "phone_number");
		carNumber = (EditText) findViewById(R.id.car_number);
		cjhlw = (EditText) findViewById(R.id.cjhlw);
		fdjlw = (EditText) findViewById(R.id.fdjlw);
		spinnerNum = (Spinner) findViewById(R.id.spinnerNum);
		// The spinner lists every EHPZL constant in declaration order, so ordinal also gives the
		// list position for the default selection.
		spinnerNum.setAdapter(new HPZLSpinnerAdapter(context, new ArrayList<EHPZL>(Arrays.asList(EHPZL.values()))));
		spinnerNum.setSelection(EHPZL.XXQC.ordinal());
		queryLayout = findViewById(R.id.query_layout);
		resultLayout = findViewById(R.id.result_layout);
		violateLayout1 = findViewById(R.id.violate_layout1);
		violateLayout2 = findViewById(R.id.violate_layout2);
		agencyNum = (TextView) findViewById(R.id.agency_num);
		agencyReturnNum = (TextView) findViewById(R.id.agency_return_num);
		agencyList = (ListView) findViewById(R.id.agency_list);
		agencyReturnList = (ListView) findViewById(R.id.agency_return_list);
		agencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row flips its show flag and redraws it; confirm reads the separate
				// agency flag, not this one.
				illegalList.get(position).setShow(!illegalList.get(position).isShow());
				((BaseAdapter) agencyList.getAdapter()).notifyDataSetChanged();
			}
		});
		agencyReturnList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmList.get(position).setShow(!confirmList.get(position).isShow());
				((BaseAdapter) agencyReturnList.getAdapter()).notifyDataSetChanged();
			}
		});
		int[] buttons = { R.id.query, R.id.reset, R.id.confirm_agency, R.id.return_agency, R.id.confirm_order,
				R.id.clock_agency };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	protected int getLayout() {
		return R.layout.violate_query;
	}

	protected BaseAdapter newAgencyAdapter(List<IllegalModel> list, List<ViolateInfo> violateInfo) {
		return new AdapterViolateAgency(mContext, list, violateInfo);
	}

	protected BaseAdapter newConfirmAdapter(List<ViolateInfo> list) {
		return new AdapterViolateConfirmOrders(mContext, list);
	}

	/**
	 * True while a query or an order runs or a message popup is open.
	 */
	public boolean hasVi() {
		return querying || (popupWindow != null && popupWindow.isShowing());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query:
			query();
			break;
		case R.id.reset:
			carNumber.setText("");
			cjhlw.setText("");
			fdjlw.setText("");
			spinnerNum.setSelection(EHPZL.XXQC.ordinal());
			break;
		case R.id.return_agency:
			resultLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.confirm_agency:
			confirm();
			break;
		case R.id.clock_agency:
			violateLayout2.setVisibility(View.GONE);
			violateLayout1.setVisibility(View.VISIBLE);
			break;
		case R.id.confirm_order:
			order();
			break;
		}
	}

	private void query() {
		// The text is trimmed and upper-cased before the length check, so " ab12345 " becomes
		// AB12345 with 7 characters and passes, while 5 characters are rejected without any
		// request.
		final String number = carNumber.getText().toString().trim().toUpperCase();
		if (number.length() < 6) {
			Toast.makeText(mContext, "请输入完整的车牌号码", Toast.LENGTH_SHORT).show();
			return;
		}
		final String hpzl = ((EHPZL) spinnerNum.getSelectedItem()).getCode();
		final String cjh = cjhlw.getText().toString().trim();
		final String fdj = fdjlw.getText().toString().trim();
		startWork("正在查询违章信息，请稍候…");
		new Thread() {
			@Override
			public void run() {
				// The SOAP call blocks, so it runs on its own thread; its result, null included,
				// goes straight to the handler.
				Object obj = UtilWebservice.getResponse(NAMESPACE, SERVICE, "getIllegals", PubAuth.getModel(), "粤",
						number, hpzl, cjh, fdj);
				mHandler.obtainMessage(GET_ILLEGAL, obj).sendToTarget();
			}
		}.start();
	}

	/**
	 * Asks for the user's agency records (CLWID 28), so that a violation already in an order
	 * cannot be ticked again.
	 */
	private void getAgency() {
		try {
			JSONObject json = new JSONObject();
			json.put("CLWID", 28);
			json.put("mobile", phoneNumber);
			UtilNetwork.getInstance().request(URL, json, new UtilNetwork.OnReceive() {
				@Override
				public void onSuccess(String response) {
					mHandler.obtainMessage(GET_AGENCY, response).sendToTarget();
				}

				@Override
				public void onFail(String error) {
					// A failure sends a null answer, which GET_AGENCY treats as no records, so the
					// violations are still shown.
					mHandler.obtainMessage(GET_AGENCY, null).sendToTarget();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void confirm() {
		confirmList = new ArrayList<ViolateInfo>();
		// Adds up the fines of the ticked models; two picks of 200 and 50 give a header of 2
		// violations totalling 250.0, because money is a float.
		float money = 0;
		for (IllegalModel model : illegalList) {
			if (model.isAgency()) {
				ViolateInfo info = new ViolateInfo();
				info.setProOfId(model.getProofID());
				info.setViolateId(model.getBreakRule());
				info.setHappenTime(model.getBreakTime());
				info.setHappenLocation(model.getBreakAddress());
				info.setActionMoney(model.getCapital());
				confirmList.add(info);
				money += model.getCapital();
			}
		}
		// With nothing ticked the panels stay as they are, and confirmList is left empty.
		if (confirmList.isEmpty()) {
			Toast.makeText(mContext, "请勾选需要代办的违章", Toast.LENGTH_SHORT).show();
			return;
		}
		agencyReturnNum.setText("您选择了" + confirmList.size() + "条违章，罚款合计" + money + "元");
		agencyReturnList.setAdapter(newConfirmAdapter(confirmList));
		violateLayout1.setVisibility(View.GONE);
		violateLayout2.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the confirmed violations as an agency order (CLWID 33) for the user's mobile.
	 */
	private void order() {
		try {
			// The body is the Gson form of ViolateAgencyModel with the CLWID field added to it.
			// startWork runs only after the JSON is built, so a JSONException opens no dialog.
			JSONObject json = new JSONObject(new Gson().toJson(new ViolateAgencyModel(phoneNumber, confirmList)));
			json.put("CLWID", 33);
			startWork("正在提交订单，请稍候…");
			UtilNetwork.getInstance().request(URL, json, new UtilNetwork.OnReceive() {
				@Override
				public void onSuccess(String response) {
					mHandler.obtainMessage(ORDER_SUCESS, response).sendToTarget();
				}

				@Override
				public void onFail(String error) {
					mHandler.obtainMessage(ORDER_ERROR, error).sendToTarget();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startWork(String message) {
		querying = true;
		// The dialog is indeterminate and cannot be cancelled, so it stays up until endWork
		// dismisses it.
		progress = ProgressDialog.show(mContext, null, message, true, false);
	}

	private void endWork() {
		querying = false;
		// Clearing querying lets hasVi turn false once no popup is showing.
		progress.dismiss();
	}

	/**
	 * Created on the thread that constructs the view, so every case below runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ILLEGAL:
				// Several violations come as a list, a single one as its SoapObject.
				illegalList.clear();
				// A null answer becomes a one-element list holding null, which yields no model and
				// ends in the no-violation popup.
				List<?> objs = msg.obj instanceof List ? (List<?>) msg.obj : Arrays.asList(msg.obj);
				for (Object obj : objs) {
					IllegalModel model = obj instanceof SoapObject ? UtilSoapObjectToModel.getIllegal((SoapObject) obj) : null;
					if (model != null) {
						illegalList.add(model);
					}
				}
				if (illegalList.isEmpty()) {
					endWork();
					showPopup("没有查询到违章记录，请核对车辆信息");
				} else {
					// The progress dialog stays up until the agency records arrive.
					getAgency();
				}
				break;
			case GET_AGENCY:
				// Ends the work started by the query, or by an order that succeeded.
				endWork();
				List<ViolateInfo> violateInfo = msg.obj == null ? new ArrayList<ViolateInfo>()
						: ViolateInfo.paserViolateInfo(msg.obj.toString());
				for (IllegalModel model : illegalList) {
					// Clears every tick, so a new result starts with nothing chosen.
					model.setAgency(false);
				}
				agencyNum.setText("共查询到" + illegalList.size() + "条违章记录，勾选后可申请代办");
				// The agency records go to the adapter together with the violations.
				agencyList.setAdapter(newAgencyAdapter(illegalList, violateInfo));
				queryLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
				// Always opens on the list panel, hiding any earlier confirmation.
				violateLayout2.setVisibility(View.GONE);
				violateLayout1.setVisibility(View.VISIBLE);
				break;
			case ORDER_SUCESS:
				JSONObject json = new JSONObject();
				try {
					// If the text can't be parsed, json stays empty, so no orderId is found and
					// the default failure text is shown.
					json = new JSONObject(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-empty orderId counts as success; the dialog then stays up through
				// getAgency, whose answer ends it and resets the ticks.
				if (json.optString("orderId").length() > 0) {
					// The records are read again, so the ordered violations can no longer be ticked.
					mContext.sendBroadcast(new Intent("com.talvirio.android.lightt.activity.ViolateAgency"));
					getAgency();
				} else {
					endWork();
				}
				// Shows the server's executeResult when there is one, on success or failure alike.
				showPopup(json.optString("executeResult", "订单提交失败，请稍候再试"));
				break;
			case ORDER_ERROR:
				endWork();
				showPopup("订单提交失败，请稍候再试");
				break;
			}
		}
	};

	private void showPopup(String value) {
		// The popup is built once and reused; later calls only change its text.
		if (popupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.violate_popup, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			view.findViewById(R.id.popup_confirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		((TextView) popupWindow.getContentView().findViewById(R.id.popup_value)).setText(value);
		popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
	}
}
