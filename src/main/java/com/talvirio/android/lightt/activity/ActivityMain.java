/*
 * Runs the main tabbed screen and, before the tabs are usable, identifies and logs in the user.
 * onCreate stops at once when there is no network. Otherwise it shows a progress dialog, and
 * checkSIMCardChanged decides whether the stored phone number can be reused or must be fetched
 * again through MMClientSDK_ForIdentity on a worker thread. The fetch result comes back through
 * ObtainPhoneNumHandler, which saves the number and IMSI in preferences and then calls login(). A
 * successful login triggers the behavior report, the update check and the notice download. Four
 * tabs are built in initTabItem, and the getTabItem methods read them by position.
 */
package com.talvirio.android.lightt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ccit.mmwlan.MMClientSDK_ForIdentity;
import com.ccit.mmwlan.ResultClass;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.business.ManagerNotice;
import com.talvirio.android.lightt.business.ManagerUpdate;
import com.talvirio.android.lightt.business.ManagerUpdate.OnUpdateCheckFinished;
import com.talvirio.android.lightt.database.DAONotice;
import com.talvirio.android.lightt.function.FunctionDevice;
import com.talvirio.android.lightt.model.ModelNotice;
import com.talvirio.android.lightt.model.ModelReturnInfo;
import com.talvirio.android.lightt.model.ModelTabItem;
import com.talvirio.android.lightt.model.UserLoginInfo;
import com.talvirio.android.lightt.model.VersionEnum;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/*******************************************
 * description：主页面
 ********************************************/
public class ActivityMain extends ActivityTabHost {
	// 返回首页
	public static final String RETURN_TO_HOMEPAGE = "RETURN_TO_HOMEPAGE";
	/**
	 * Shown when login fails or the server answers with one of the two rejected return codes. It
	 * cannot be cancelled, so its button, which finishes the activity, is the only way out.
	 */
	private AlertDialog alertNoAuthed;
	/**
	 * Shown when the phone number could not be obtained; its button also finishes the activity.
	 */
	private AlertDialog alert;

	// 获取手机号码的结果
	private ObtainPhoneNumHandler mHandler;
	/**
	 * Message codes for ObtainPhoneNumHandler; the values must stay distinct because handleMessage
	 * switches on them.
	 */
	private static final int MSG_SAVE_PHONE_NUM = 16;
	private static final int MSG_FAILED_OBTAIN_PHONE_NUM = 17;
	// 向服务器发送用户访问记录
	private static final int MSG_SAVE_BEHAVIOR_INDEX = 18;

	/**
	 * Tab descriptions in display order, where index 0 is the home page that ExitBroadcastReceiver
	 * selects. The field is null until initTabItem runs.
	 */
	private List<ModelTabItem> mItems;
	private ExitBroadcastReceiver mReceiver;

	private Dialog quitDialog;
	/**
	 * One progress dialog spans the whole start-up. It is shown in onCreate, dismissed when the
	 * number fetch reports back, shown again by login if hidden, and dismissed when login ends.
	 */
	private ProgressDialog progress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the network check, so it exists when onDestroy dereferences it, even if
		// the activity finishes at once.
		mHandler = new ObtainPhoneNumHandler(this);

		// Registered before the network check as well, so the unconditional unregister in
		// onDestroy always has a matching registration.
		mReceiver = new ExitBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RETURN_TO_HOMEPAGE);
		registerReceiver(mReceiver, filter);

		if (!UtilNetwork.isNetworkAvailable(this)) {
			Toast.makeText(this,
					getString(R.string.can_not_open_app_without_network),
					Toast.LENGTH_SHORT).show();
			// Without a network nothing else is set up, and the dialogs and progress field stay
			// null.
			ActivityMain.this.finish();
		} else {
			alertNoAuthed = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.login_failed_desc))
					.setTitle(getString(R.string.tips))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ActivityMain.this.finish();
								}
							}).create();

			alert = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.obtain_phone_num_failed_title))
					.setMessage(
							getString(R.string.obtain_phone_num_failed_message))
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ActivityMain.this.finish();
								}
							}).create();

			progress = new ProgressDialog(this);
			progress.setTitle(getString(R.string.login_dialog_title));
			progress.setMessage(getString(R.string.login_dialog_message));
			progress.setCancelable(false);
			// The dialog stays up through the number fetch and the login that checkSIMCardChanged
			// starts.
			progress.show();
			// 检查换卡
			checkSIMCardChanged();
		}

	}

	/**
	 * Only exitClick acts, by closing the main screen; the other outcomes leave the user where
	 * they are.
	 */
	private void versionUpdate() {
		ManagerUpdate update = new ManagerUpdate(this, VersionEnum.VERSION_UP);
		update.checkUpdate(new OnUpdateCheckFinished() {
			public void noNewVersion() {
			}

			public void hasNewVersion(String version, String description) {
			}

			public void checkError(String errorMsg) {
			}

			public void cancelClick() {
			}

			public void exitClick() {
				ActivityMain.this.finish();
			}
		});
	}

	/**
	 * Builds the login request from the number and IMSI saved in preferences; either can be null
	 * if it was never stored. The id type and terminal values are fixed.
	 */
	private void login() {
		String imsi = UtilPreference.getStringValue(this,
				"phone_imsi");
		String tel = UtilPreference.getStringValue(this,
				"phone_number");
		UserLoginInfo loginInfo = new UserLoginInfo();
		loginInfo.setUserIdType("5");
		loginInfo.setUserSdn(tel);
		loginInfo.setTermSdn("");
		loginInfo.setImsiCode(imsi);
		loginInfo.setTermType(10);
		loginInfo.setTermSort(30);

		// 登陆
		login(loginInfo);
	}

	private void login(UserLoginInfo loginInfo) {
		new AsyncTask<UserLoginInfo, Object, Object>() {
			protected void onPreExecute() {

				if (progress != null && !progress.isShowing()) {
					progress.show();
				}

			};

			// The SOAP call runs off the main thread; onPostExecute treats a null result as
			// failure and otherwise casts it to SoapObject.
			protected Object doInBackground(UserLoginInfo... params) {

				return UtilWebservice
						.getResponse("http://ns.example/",
								"http://userservice.example/ct-service/services/UserService?wsdl",
								"userNewLogin",
								loginInfo);
			}

			protected void onPostExecute(Object result) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// A screen destroyed during the login takes no result.
				if (isDestroyed()) {
					return;
				}
				// Three failure paths end in the same dialog: no response, a response that does
				// not convert to ModelReturnInfo, and a return code of 1198 or 6001. Any other
				// code counts as success.
				if (result != null) {

					ModelReturnInfo returnInfo = UtilSoapObjectToModel
							.getReturnInfo((SoapObject) result);
					if (returnInfo != null) {
						// 成功登陆
						if (!returnInfo.getReturnCode().equals("1198")
								&& !returnInfo.getReturnCode().equals("6001")) {

							// 发送用户访问记录
							Message msg = mHandler.obtainMessage();
							// The behavior report is only queued here. The handler processes it
							// after this callback returns, so it runs after versionUpdate and
							// obtainNotice have started.
							msg.what = MSG_SAVE_BEHAVIOR_INDEX;
							mHandler.sendMessage(msg);

							// 更新提示
							versionUpdate();

							// 获取最近的提示
							obtainNotice();
						} else {
							// 未登陆或者未完成认证
							if (!alertNoAuthed.isShowing()) {
								alertNoAuthed.show();
							}
						}

					} else {
						if (!alertNoAuthed.isShowing()) {
							alertNoAuthed.show();
						}
					}

				} else {
					if (!alertNoAuthed.isShowing()) {
						alertNoAuthed.show();
					}
				}
			}

			// Cancellation only hides the progress dialog; no dialog or retry follows.
			protected void onCancelled() {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			};
		}.execute(loginInfo);
	}

	/**
	 * 检查换卡的时候
	 */
	private void checkSIMCardChanged() {
		// 检查本地IMSI和手机SIM卡IMSI
		String savedIMSI = UtilPreference.getStringValue(this,
				"phone_imsi");
		// Login reuses stored data only when a saved IMSI exists, the SIM reports a subscriber id
		// equal to it, and a phone number is stored. For example, a matching SIM with a stored
		// number goes straight to login(), while a different SIM or a missing number fetches the
		// number again.
		if (savedIMSI != null) {
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			if (phoneMgr.getSubscriberId() != null) {
				// 相同
				if (savedIMSI.equals(phoneMgr.getSubscriberId())) {
					String tel = UtilPreference.getStringValue(this,
							"phone_number");
					if (tel == null) {
						obtainMobNumber();
					} else {
						login();
					}
				} else {
					// 换卡后重新取号
					obtainMobNumber();
				}
			} else {
				// No subscriber id to compare: the number is fetched again.
				obtainMobNumber();
			}

		} else {
			obtainMobNumber();
		}

	}

	/**
	 * Builds the four tabs in display order: home page, information, settings, nearby search. All
	 * four share the same background selector and pass 0 as the fourth argument, and the divider
	 * between tabs is removed.
	 */
	protected void initTabItem() {
		ModelTabItem itemMenu = new ModelTabItem(getString(R.string.main_menu),
				R.drawable.menu_icon_home_selector,
				R.drawable.menu_icon_bg_selector, 0, new Intent(ActivityMain.this, ActivityHomePage.class));
		ModelTabItem itemInfo = new ModelTabItem(
				getString(R.string.my_information),
				R.drawable.menu_icon_info_selector,
				R.drawable.menu_icon_bg_selector, 0, new Intent(
						ActivityMain.this, ActivityInformation.class));
		ModelTabItem itemSetting = new ModelTabItem(
				getString(R.string.setting),
				R.drawable.menu_icon_setting_selector,
				R.drawable.menu_icon_bg_selector, 0, new Intent(
						ActivityMain.this, ActivitySetting.class));
		ModelTabItem itemArround = new ModelTabItem(getString(R.string.nearby_search),
				R.drawable.menu_icon_arround_selector,
				R.drawable.menu_icon_bg_selector, 0, new Intent(
						ActivityMain.this, ActivityAmbitus.class));
		mItems = new ArrayList<ModelTabItem>();
		mItems.add(itemMenu);
		mItems.add(itemInfo);
		mItems.add(itemSetting);
		mItems.add(itemArround);
		super.getTabWidget().setDividerDrawable(null);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	protected View getTop() {
		return null;
	}

	/**
	 * Fills one tab's views from mItems at the given position, so position must be below
	 * getTabItemCount. The text view's id becomes the position.
	 */
	protected void setTabItemTextView(TextView textView, ImageView iv,
			RelativeLayout bgLayout, int position) {
		textView.setPadding(3, 5, 3, 5);
		textView.setText(mItems.get(position).getTitle());
		textView.setTextSize(10);
		textView.setTextColor(this.getResources().getColor(android.R.color.white));
		bgLayout.setBackgroundResource(mItems.get(position).getBackground());
		textView.setCompoundDrawables(null, this.getResources().getDrawable(mItems.get(position).getIcon()),
				null, null);
		textView.setId(position);
		iv.setImageResource(mItems.get(position).getIcon());
	}

	/**
	 * The tab title doubles as the tab's id.
	 */
	protected String getTabItemId(int position) {
		return mItems.get(position).getTitle();
	}

	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	/**
	 * Returns 0 until initTabItem has filled mItems.
	 */
	protected int getTabItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	protected void onDestroy() {
		super.onDestroy();
		// With the weak reference cleared, any pending or later phone-number or behavior message
		// finds no activity and does nothing.
		mHandler.reference.clear();
		mHandler = null;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (quitDialog != null && quitDialog.isShowing()) {
			quitDialog.dismiss();
		}
	}

	/**
	 * 获取用户手机号码
	 */
	private void obtainMobNumber() {
		// The thread keeps the handler, as onDestroy clears the field; a destroyed screen's handler drops the result.
		final ObtainPhoneNumHandler handler = mHandler;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only a result with type_result 4 and value_result 0 counts as success; a null
				// result or any other pair reports failure.
				MMClientSDK_ForIdentity sdk = new MMClientSDK_ForIdentity();
				ResultClass result = sdk
						.getUserMSISDN(getApplicationContext());
				if (result != null && result.type_result == 4
						&& result.value_result == 0) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_SAVE_PHONE_NUM;
					// value_indentity carries the number, which handleMessage casts to String.
					msg.obj = result.value_indentity;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = MSG_FAILED_OBTAIN_PHONE_NUM;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Saves the number unconditionally but the IMSI only when the SIM reports one. With no IMSI
	 * saved, the next start fetches the number again.
	 */
	private void savePhoneNum(String phoneNum) {
		UtilPreference.saveString(this, "phone_number",
				phoneNum);

		// 保存IMSI
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (phoneMgr.getSubscriberId() != null) {
			UtilPreference.saveString(this, "phone_imsi",
					phoneMgr.getSubscriberId());
		}

		// 添加默认提示
		if (!UtilPreference.getBooleanValue(this,
				"has_init_notice")) {
			addDefaultNotice();
		}

	}

	/**
	 * 添加默认提示
	 */
	public void addDefaultNotice() {
		// 保存默认提示
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 when formatting.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);

		ModelNotice notice = new ModelNotice();
		notice.setNoticeContent(ActivityMain.this
				.getString(R.string.setting_about_content));
		// The default notice is stored with id 0 and notice number 0000, and is tied to the saved
		// phone number.
		notice.setNoticeId(0);
		notice.setNoticeMobile(UtilPreference.getStringValue(this,
				"phone_number"));
		notice.setNoticeNum("0000");
		// Month and day are zero-padded to two digits: MONTH 2 and DATE 5 give the suffix -03-05,
		// while MONTH 10 and DATE 12 give -11-12.
		notice.setNoticeTime(year + "-" + (month + 1 >= 10 ? month + 1 : "0" + (month + 1)) + "-"
				+ (day >= 10 ? day : "0" + day));
		notice.setNoticeTopic("粤行者上线了！");
		notice.setNoticeType("");

		DAONotice daoNotice = new DAONotice(this);
		daoNotice.saveNotice(notice);

		// The flag is set only after saveNotice returns.
		UtilPreference.saveBoolean(this,
				"has_init_notice", true);
	}

	/**
	 * 获取最近的提示
	 */
	private void obtainNotice() {

		final String phone = UtilPreference.getStringValue(this,
				"phone_number");
		// With no phone number saved, no notices are fetched.
		if (phone != null) {
			new Thread() {
				public void run() {
					// Runs on a plain thread. The fetched notices are only written to DAONotice
					// and not shown, and a null list saves nothing.
					final List<ModelNotice> notices = ManagerNotice.getNotice(
							"getUserNotice", phone,
							3100);
					DAONotice dao = null;
					if (notices != null) {
						dao = new DAONotice(ActivityMain.this);
						for (ModelNotice n : notices) {
							dao.saveNotice(n);
						}
					}
				};
			}.start();
		}
	}

	/**
	 * 取号失败
	 */
	private void failedObtainPhoneNum() {
		if (!alert.isShowing()) {
			alert.show();
		}
	}

	/**
	 * Static and holding the activity weakly, so a queued message does not keep the activity
	 * alive; each case checks for null before touching it.
	 */
	private static class ObtainPhoneNumHandler extends Handler {
		private WeakReference<Context> reference;

		public ObtainPhoneNumHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityMain activity = (ActivityMain) reference.get();
			switch (msg.what) {
			// 取号成功
			case MSG_SAVE_PHONE_NUM:

				if (activity != null) {
					// Dismissed here so that login() can show it again in onPreExecute.
					if(activity.progress.isShowing()) {
						activity.progress.dismiss();
					}
					
					// The number must be saved first because login() reads it back from
					// preferences.
					activity.savePhoneNum((String) msg.obj);
					
					// 登陆
					activity.login();

				}

				break;

			// 取号失败
			case MSG_FAILED_OBTAIN_PHONE_NUM:
				if (activity != null) {
					if(activity.progress.isShowing()) {
						activity.progress.dismiss();
					}
					
					activity.failedObtainPhoneNum();
				}
				break;

			case MSG_SAVE_BEHAVIOR_INDEX:

				if (activity != null) {
					// The report body is a JSON string holding the saved number, the IMEI in both
					// imei and terminalNum, and the IMSI as phoneSerial. A JSONException while
					// parsing it skips the request.
					FunctionDevice device = new FunctionDevice(activity);

					try {
						UtilNetwork
								.getInstance()
								.request("http://behavior.example/api-service-json/fetchData",
										new JSONObject(
												"{\"CLWID\":\"41\",\"itemName\":\"首页进入行为\",\"itemCode\":\"9301100\",\"mobile\":\""
														+ UtilPreference
																.getStringValue(
																		activity,
																		"phone_number")
														+ "\",\"imei\":\""
														+ device.getIMEI()
														+ "\",\"terminalNum\":\""
														+ device.getIMEI()
														+ "\",\"terminalSystem\":\"android\",\"phoneSerial\":\""
														+ device.getIMSI()
														+ "\",\"channel\":\"托座\",\"browser\":\"\"}"),
										null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// super.handleMessage runs for every message, including unknown codes.
			super.handleMessage(msg);
		}

	}

	/**
	 * Registered in onCreate for RETURN_TO_HOMEPAGE; on that action it switches to tab 0, the home
	 * page.
	 */
	public class ExitBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RETURN_TO_HOMEPAGE)) {
				ActivityMain.this.setCurrentTab(0);
			}
		}

	}

}
