/*
 * Lists the institutions stored for the type of a ModelTrafficInformation passed as the "m" extra.
 * getData reads the extra and queries TrafficInformationDao. A non-empty result is posted to
 * mHandler, which sets a ListAdapter on the list once the message is handled. The adapter builds
 * each row once and keeps it by position. Tapping a row's underlined phone number places a call.
 */
package com.talvirio.android.lightt.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.database.TrafficInformationDao;
import com.talvirio.android.lightt.model.ModelTrafficInformation;
import com.talvirio.android.lightt.model.ModelTrafficInformationInstitutions;

import java.util.HashMap;
import java.util.List;

public class ActivityTrafficInformationInstitutionsList extends ListActivity
		implements View.OnClickListener {

	private Intent mIntent;
	private TextView textViewHeader;
	private ImageView buttonHeaderBack;
	private ModelTrafficInformation m;
	private ListView mListView;
	private Context mContext;
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficinformation_institutions);
		mContext = this;
		getData();
		// The order still works although loadData runs before initView: its result goes through
		// mHandler's queue, so it is handled after onCreate returns, when mListView is set.
		initView();
	}

	private void getData() {
		mIntent = getIntent();
		m = (ModelTrafficInformation) mIntent.getSerializableExtra("m");
		// m.type is passed straight to the DAO query, and m must be non-null here.
		loadData(m.type);
	}

	void initView() {
		buttonHeaderBack = (ImageView) findViewById(R.id.buttonHeaderBack);
		buttonHeaderBack.setOnClickListener(this);
		textViewHeader = (TextView) findViewById(R.id.textViewHeader);
		textViewHeader.setText(m.title);
		mListView = getListView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonHeaderBack:
			finish();
			break;

		default:
			break;
		}
	}

	void loadData(String type) {
		TrafficInformationDao tid = new TrafficInformationDao(this);
		List<ModelTrafficInformationInstitutions> list = tid
				.findTrafficInformationInstitutionsList(type);
		// An empty result sends no message, so no adapter is ever set on the list.
		if (list.size() > 0) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_SUCCESS;
			msg.obj = list;
			msg.sendToTarget();
		}
	}

	/**
	 * This field initializer runs during construction on the main thread, so the handler binds to
	 * the main looper.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_SUCCESS:
				List<ModelTrafficInformationInstitutions> list = (List<ModelTrafficInformationInstitutions>) msg.obj;
				// Resource id 0 is harmless because getView is overridden and never uses
				// ArrayAdapter's own inflation.
				mListView.setAdapter(new ListAdapter(mContext, 0, list));
				break;
			default:
				break;
			}
		}
	};

	class ListAdapter extends
			ArrayAdapter<ModelTrafficInformationInstitutions> {
		private LayoutInflater inflater;
		/**
		 * Rows are cached by position, and getView ignores the recycled convertView, so each row
		 * is inflated once and kept while the adapter lives. For example, 50 institutions hold 50
		 * row views.
		 */
		private HashMap<Integer, View> views = new HashMap<Integer, View>();

		public ListAdapter(Context context, int textViewResourceId,
				List<ModelTrafficInformationInstitutions> objects) {
			super(context, textViewResourceId, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = views.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_traffic_information_institutions, null);
				ModelTrafficInformationInstitutions m = getItem(position);

				((TextView) convertView.findViewById(R.id.tv_name))
						.setText(m.name);
				((TextView) convertView.findViewById(R.id.tv_address))
						.setText(m.address);
				TextView tv_tel = ((TextView) convertView
						.findViewById(R.id.tv_tel));
				// setFlags replaces all paint flags with the underline alone, rather than adding
				// it to the existing ones.
				tv_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_tel.setText(m.tel);
				// The number is stored in the tag so the listener reads it from the clicked view
				// instead of capturing m.
				tv_tel.setTag(m.tel);
				tv_tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// CALL dials immediately, so the app needs the phone-call permission;
						// mContext is used because this code runs inside the adapter.
						Intent intent = new Intent("android.intent.action.CALL", Uri
								.parse("tel:" + v.getTag()));
						mContext.startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
}
