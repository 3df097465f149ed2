/*
 * Runs the launch screen: a 500 ms fade-in of the welcome image, then an update check, then a SIM
 * decision before ActivityHomePage opens. The IMSI and phone number saved in preferences are
 * compared with the current subscriber ID. A new or changed SIM leads either to a background
 * identity lookup through MMClientSDK_ForIdentity or straight to the MSG_FINISH_ACTIVITY path.
 * ObtainPhoneNumHandler receives the outcome, saves the values, starts the home page, fires a
 * background web service request and finishes this activity.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.ccit.mmwlan.MMClientSDK_ForIdentity;
import com.ccit.mmwlan.ResultClass;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.business.ManagerUpdate;
import com.talvirio.android.lightt.business.ManagerUpdate.OnUpdateCheckFinished;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.model.VersionEnum;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

/**
 * 启动页
 * 
 */
public class ActivityWelcome extends Activity {
	private ImageView ivWelcome;

	private static final int MSG_SAVE_PHONE_NUM = 0x00000010;
	private static final int MSG_FINISH_ACTIVITY = 0x00000011;
	private static final int NOTNET_FINISH_ACTIVITY = 0x00000012;

	/**
	 * This is created in onCreate, before the animation starts, because every path after the
	 * update check posts to it.
	 */
	private ObtainPhoneNumHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		ivWelcome = (ImageView) findViewById(R.id.ivWelcome);
		ivWelcome.setBackgroundResource(R.drawable.welcome);
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		mHandler = new ObtainPhoneNumHandler(ActivityWelcome.this);

		anim.setInterpolator(new LinearInterpolator());
		// The 500 ms duration replaces the duration loaded from the fade_in resource.
		anim.setDuration(500);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				try {
					// All start-up after the fade-in begins here, and the update check's callbacks
					// lead on to isPhoneNumber or finish.
					versionUpdate();
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		ivWelcome.startAnimation(anim);
	}

	/**
	 * 是否换sim卡
	 * 
	 * @return
	 */
	private boolean isSIMCardChanged() {
		// If either the saved IMSI or the saved number is missing, the SIM counts as changed. With
		// both saved, a different current subscriber ID counts as changed, and a null current ID
		// leaves the result false.
		boolean isChanged = false;
		String savedIMSI = UtilPreference.getStringValue(this, "phone_imsi");
		String saveTelNo = UtilPreference.getStringValue(this, "phone_number");
		Log.i("", "检测sim卡是否更换-----savedIMSI----------" + savedIMSI);
		Log.i("", "检测sim卡是否更换-----saveTelNo----------" + saveTelNo);

		if (savedIMSI == null || saveTelNo == null) {
			isChanged = true;
		} else {
			TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneMgr.getSubscriberId() != null) {
				if (!phoneMgr.getSubscriberId().equals(savedIMSI)) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}
		}

		return isChanged;
	}

	/**
	 * 首先判断 储存过的IMSI号和储存过的电话号码是否一样。
	 * 
	 * @return
	 */
	private boolean isYiDongSIMCard() {
		// With nothing saved, the fifth character of the current subscriber ID decides the result:
		// 1 or 3 gives false, any other character gives true, and a null ID gives false. With
		// values saved, equal IMSI and number give false.
		boolean isYiDong = false;

		String savedIMSI = UtilPreference.getStringValue(this, "phone_imsi");
		String saveTelNo = UtilPreference.getStringValue(this, "phone_number");
		if (savedIMSI == null && saveTelNo == null) {
			TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = phoneMgr.getSubscriberId();
			if (phoneMgr.getSubscriberId() != null) {
				Character c = imsi.charAt(4);

				if ("1".equals(c.toString()) || "3".equals(c.toString())) {
					isYiDong = false;
				} else {
					isYiDong = true;
				}
			}
		} else {
			if (savedIMSI.equals(saveTelNo)) {
				isYiDong = false;
			} else {
				isYiDong = true;
			}
		}
		return isYiDong;
	}

	private void obtainMobNumber() {

		// Without a network the SDK lookup is skipped, and NOTNET_FINISH_ACTIVITY closes the
		// screen with a toast.
		if (!UtilNetwork.isNetworkAvailable(ActivityWelcome.this)) {
			Message msg = mHandler.obtainMessage();
			msg.what = NOTNET_FINISH_ACTIVITY;
			mHandler.sendMessage(msg);
		} else {
			// The SDK call runs on its own thread, and results come back through mHandler, so
			// activity work happens on the thread that created the handler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					MMClientSDK_ForIdentity sdk = new MMClientSDK_ForIdentity();
					ResultClass result = sdk.getUserMSISDN(getApplicationContext());

					// Only type_result 4 together with value_result 0 counts as a found number,
					// which is carried in msg.obj. A null result or any other pair falls back to
					// MSG_FINISH_ACTIVITY.
					if (result != null && result.type_result == 4 && result.value_result == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_SAVE_PHONE_NUM;
						msg.obj = result.value_indentity;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_FINISH_ACTIVITY;
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * 保存电话号码
	 * 
	 * @param phoneNum
	 */
	private void savePhoneNum(String phoneNum) {
		// The number is always stored, but the IMSI is stored only when the subscriber ID is
		// non-null, so an older saved IMSI can stay beside a new number.
		UtilPreference.saveString(this, "phone_number", phoneNum);
		TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (phoneMgr.getSubscriberId() != null) {
			UtilPreference.saveString(this, "phone_imsi", phoneMgr.getSubscriberId());
		}

		String savedIMSI = UtilPreference.getStringValue(this, "phone_imsi");
		String saveTelNo = UtilPreference.getStringValue(this, "phone_number");
		Log.i("", "保存在本地的imsi号码-----savedIMSI----------" + savedIMSI);
		Log.i("", "保存在本地的电话号码-----saveTelNo----------" + saveTelNo);
	}

	private static class ObtainPhoneNumHandler extends Handler {
		/**
		 * The reference is weak so that a pending message does not keep a closed activity in
		 * memory.
		 */
		private WeakReference<Context> reference;

		public ObtainPhoneNumHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityWelcome activity = (ActivityWelcome) reference.get();
			// A welcome screen that is already gone takes no message.
			if (activity == null) {
				return;
			}
			int isFirstTime = UtilPreference.getIntValue(activity, "FirstTime");
			TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = phoneMgr.getSubscriberId();

			switch (msg.what) {
			case MSG_SAVE_PHONE_NUM: {
				activity.savePhoneNum((String) msg.obj);
				// The number is saved, then the home page opens.
				if (activity != null) {
					activity.startActivity(new Intent(activity, ActivityHomePage.class));
					getUser4SStoreInfo((String) msg.obj, imsi);
					activity.finish();
				}
				break;
			}
			case MSG_FINISH_ACTIVITY:
				// Without an SDK number, the subscriber ID is also saved as the phone number. Both
				// keys then hold the same value, so a later isYiDongSIMCard returns false.
				if(imsi != null){
					activity.savePhoneNum(phoneMgr.getSubscriberId());
					if (activity != null) {
						activity.startActivity(new Intent(activity, ActivityHomePage.class));
						getUser4SStoreInfo(imsi, imsi);
						activity.finish();
					}
					break;
				}else{
					// A null subscriber ID ends start-up with a toast saying no SIM card was
					// detected.
					activity.finish();
					Toast.makeText(activity, "检测到您的手机没安装sim卡。不能使用本软件", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case NOTNET_FINISH_ACTIVITY:
				Toast.makeText(activity, activity.getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			}
			super.handleMessage(msg);
		}
	}

	private void versionUpdate() {
		ManagerUpdate update = new ManagerUpdate(this, VersionEnum.VERSION_UP);
		// noNewVersion, checkError and cancelClick all continue to the SIM check, exitClick closes
		// the screen, and hasNewVersion starts nothing from here.
		update.checkUpdate(new OnUpdateCheckFinished() {
			@Override
			public void noNewVersion() {
				isPhoneNumber();
			}

			@Override
			public void hasNewVersion(String newVersionCode, String newVersionDesc) {
			}

			@Override
			public void checkError(String errorMsg) {
				isPhoneNumber();
			}

			@Override
			public void cancelClick() {
				isPhoneNumber();
			}

			@Override
			public void exitClick() {
				finish();
			}

		});
	}

	private void isPhoneNumber() {
		// On first launch nothing is saved, so isSIMCardChanged gives true and isYiDongSIMCard
		// picks between the SDK lookup and the MSG_FINISH_ACTIVITY path. An unchanged SIM goes
		// straight to the home page.
		if (isSIMCardChanged()) {
			if (isYiDongSIMCard()) {
				obtainMobNumber();
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_FINISH_ACTIVITY;
				mHandler.sendMessage(msg);
			}
		} else {
			startActivity(new Intent(this, ActivityHomePage.class));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity result ends this screen, whatever its code.
		finish();
	}

	/****
	 * 静默获取4S店
	 * 
	 * @param phoneNumber
	 * @param IMEI
	 */
	private static void getUser4SStoreInfo(String phoneNumber, String IMEI) {
		// The method is static and the task holds no activity reference, so the request can finish
		// after the launch screen is gone.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(Object... params) {
				// params arrive in execute order: model, phone number, the constant 1, then the
				// IMEI argument, which both callers fill with the subscriber ID.
				return UtilWebservice.getResponse("http://impl.services.biz.richinfo.cn/",
						"https://service09.vehicle-service.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl", "getCar4SUserInfo",
						params[0], params[1], params[2], params[3]);

			}

			@Override
			protected void onPostExecute(Object result) {
				Log.i("", "获取4S店列表----********---" + result);

				if (result != null) {
					try {
						SoapObject sObj1 = (SoapObject) result;
						sObj1.hasProperty("car4SUserInfo");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}.execute(PubAuth.getModel(), phoneNumber, 1, IMEI);
	}
}
