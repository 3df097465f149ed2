/*
 * Lists the notices stored locally for the saved phone number and lets the user open or delete
 * them. onCreate wires the views, then loadData reads DAONotice in a background task and hands the
 * list through MyHandler to loadNoticeList. loadNoticeList fills the shared notices list and
 * attaches an AdapterNotice over it. A tap opens ActivityMessageDetail with the notice's topic and
 * content, and a long press asks for confirmation before deleting the notice from both the
 * database and the list.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterNotice;
import com.talvirio.android.lightt.database.DAONotice;
import com.talvirio.android.lightt.model.ModelNotice;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityMessage extends Activity {
	private TextView tvHeader;
	private ImageView ivBack;
	private ListView lvMessage;

	/**
	 * Shared with the adapter, so changes made here appear after notifyDataSetChanged. The list is
	 * refilled in place rather than replaced.
	 */
	private List<ModelNotice> notices = new ArrayList<ModelNotice>();
	private AdapterNotice adapter;

	private AlertDialog dialogDelete;
	private AlertDialog.Builder mBuilder;
	/**
	 * Cancelable loading dialog, shown while notices load and dismissed in loadNoticeList,
	 * onCancelled or onDestroy.
	 */
	private AlertDialog mDialog;
	private MyHandler mHandler;
	private static final int MSG_OBTAIN_MESSAGE_FINISHED = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		mHandler = new MyHandler(this);

		findViews();
		loadData();
	}

	private void findViews() {
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(getTitle());

		ivBack = (ImageView) findViewById(R.id.tvHeaderBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityMessage.this.finish();
			}
		});

		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setMessage(getString(R.string.loading)).setCancelable(true);
		mDialog = mBuilder.create();

		lvMessage = (ListView) findViewById(R.id.lvMessage);
		lvMessage.setOnItemClickListener(itemClickListener);
		lvMessage.setOnItemLongClickListener(itemLongClickListener);

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes notices directly, matching the adapter built over the same list.
			ModelNotice notice = notices.get(position);
			if (notice != null) {
				Intent intent = new Intent();
				intent.putExtra("notice_title", notice.getNoticeTopic());
				intent.putExtra("notice_content", notice.getNoticeContent());
				intent.setClass(ActivityMessage.this,
						ActivityMessageDetail.class);
				startActivity(intent);
			}

		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMessage.this);
			builder.setTitle(getString(R.string.delete_warn))
					.setMessage(getString(R.string.delete_message))
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// The position captured at long-press time drives both steps:
									// first the database delete by notice id, then the removal of
									// the in-memory entry before the list is refreshed.
									DAONotice notice = new DAONotice(
											ActivityMessage.this);
									notice.delete(notices.get(position)
											.getNoticeId());
									notices.remove(position);
									adapter.notifyDataSetChanged();

								}
							});
			builder.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialogDelete = builder.create();
			dialogDelete.show();
			return true;
		}
	};

	private void loadData() {

		// Without a network only a toast is shown: no loading dialog appears and the list stays
		// empty.
		if (!UtilNetwork.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_invalid),
					Toast.LENGTH_SHORT).show();
		} else {

			final String mobPhone = UtilPreference.getStringValue(this,
					"phone_number");
			new AsyncTask<String, Object, List<ModelNotice>>() {

				protected void onPreExecute() {
					super.onPreExecute();
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog.show();
					}

				}

				protected List<ModelNotice> doInBackground(String... params) {
					List<ModelNotice> notices = new DAONotice(
							ActivityMessage.this).getAllNotice(mobPhone);
					return notices;
				}

				// The result is not applied here but posted to MyHandler, which applies it only if
				// the activity is still reachable.
				protected void onPostExecute(List<ModelNotice> result) {
					super.onPostExecute(result);
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_OBTAIN_MESSAGE_FINISHED;
					msg.obj = result;
					mHandler.sendMessage(msg);

				}

				protected void onCancelled() {
					super.onCancelled();

					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}

			}.execute("");
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (dialogDelete != null && dialogDelete.isShowing()) {
			dialogDelete.dismiss();
		}

	}

	private void loadNoticeList(List<ModelNotice> result) {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// A null result leaves the current list untouched, though the loading dialog is still
		// dismissed. Each successful load attaches a new adapter.
		if (result != null) {
			notices.clear();
			notices.addAll(result);
			adapter = new AdapterNotice(this, notices);
			lvMessage.setAdapter(adapter);
		}

	}

	/**
	 * Holds the activity weakly, so a message arriving after the activity has been collected is
	 * dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Activity> reference;

		public MyHandler(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		public void handleMessage(Message msg) {
			ActivityMessage thisActivity = (ActivityMessage) reference.get();
			switch (msg.what) {
			case MSG_OBTAIN_MESSAGE_FINISHED:
				if (thisActivity != null) {
					thisActivity.loadNoticeList((List<ModelNotice>) msg.obj);
				}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	}
}
