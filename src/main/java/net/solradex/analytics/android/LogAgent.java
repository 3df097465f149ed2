/*
 * Records app analytics events and uploads them to a server. Each public call starts a
 * SendDataTask that first waits for the constructor's background thread to load the app key and
 * the log tactics. The task then gathers device and network details into a LogData and writes it
 * as one JSON .log file in the app's private files directory. Depending on mLogTactics,
 * onPostExecute starts a thread that posts every pending .log file to DAILY_LOG_API and deletes
 * each file whose post did not throw. The startup thread and the tasks share mWait, mAppKey and
 * mLogTactics, while SharedPreferences keep the last tactics value and the first-login flag across
 * runs.
 */
package net.solradex.analytics.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAgent {
	public static final boolean API_DEBUG = false;
	public static final boolean LOG_DEBUG = true;

	public static final String SDK_VERSION= "1.0.4";
	
	private static final String TAG = LogAgent.class.getSimpleName();
	private static final String EXTENSION = ".log";
	/**
	 * Log type codes written into each record; callers never request TYPE_LOGIN_FIRST, which
	 * replaces TYPE_LOGIN only on the first login ever recorded.
	 */
	private static final int TYPE_LOGIN = 0;
	private static final int TYPE_LOGIN_FIRST = 1;
	private static final int TYPE_LOGOUT = 2;
	private static final int TYPE_EVENT = 3;
	private static final int TYPE_SUBSCRIBE = 4;
	private static final int TYPE_UNSUBSCRIBE = 5;

	private static String DAILY_LOG_API = "http://203.0.113.53:8080/analyticsApi/dailyLog.do?method=save";
	private static String LOG_TACTICS_API = "http://203.0.113.53:8080/analyticsApi/version.do?method=getLogTactics";

	private static final String PREFS_NAME = "Analytics";

	private Context mContext;
	/**
	 * Gate for SendDataTask: it stays true until the startup thread ends, and is volatile so the
	 * busy loop in doInBackground sees the change made on the other thread.
	 */
	private volatile boolean mWait;
	/**
	 * Upload policy from the server: 0 uploads after every log, 1 uploads only after a logout log,
	 * and any other value never uploads from onPostExecute. It stays 0 until getLogTactics sets
	 * it.
	 */
	private int mLogTactics;
	private String mAppKey;
	private ConnectivityManager mConnMgr;
	private SharedPreferences mSettings;

	public LogAgent(Context context) {
		mContext = context;
		mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mSettings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mWait = true;
		// Tactics are fetched off the calling thread because they need a network request; tasks
		// started in the meantime wait on mWait.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getLogTactics();
				} catch (Exception e) {
					if (LOG_DEBUG) {
						Log.e(TAG, e.getMessage());
					}
				} finally {
					// 无论成功与否都要放行等待中的发送任务
					mWait = false;
				}
			}
		}).start();
	}

	public void login() {
		if (LOG_DEBUG) {
			Log.d(TAG, "login()");
		}
		new SendDataTask(TYPE_LOGIN).execute();
	}

	public void logout() {
		if (LOG_DEBUG) {
			Log.d(TAG, "logout()");
		}
		new SendDataTask(TYPE_LOGOUT).execute();
	}

	public void onEvent(String eventId) {
		if (LOG_DEBUG) {
			Log.d(TAG, "onEvent()");
		}
		new SendDataTask(TYPE_EVENT).execute(eventId);
	}

	public void subscribe() {
		if (LOG_DEBUG) {
			Log.d(TAG, "subscribe()");
		}
		new SendDataTask(TYPE_SUBSCRIBE).execute();
	}

	public void unsubscribe() {
		if (LOG_DEBUG) {
			Log.d(TAG, "unsubscribe()");
		}
		new SendDataTask(TYPE_UNSUBSCRIBE).execute();
	}

	/**
	 * Reads app_key from the manifest meta-data, then asks the server for log_tactics. A
	 * successful reply is cached in preferences. A reply with success false, or having no network,
	 * falls back to the cached value, which defaults to 0. An exception during the request leaves
	 * mLogTactics as it was.
	 */
	private void getLogTactics() {
		if (LOG_DEBUG) {
			Log.d(TAG, "getLogTactics()");
		}

		try {
			PackageManager packageManager = mContext.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			// With no meta-data bundle this throws a NullPointerException, which escapes to the
			// startup thread's catch, so tactics are not fetched in that run.
			mAppKey = applicationInfo.metaData.getString("app_key");
		} catch (PackageManager.NameNotFoundException e) {
			if (LOG_DEBUG) {
				Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			}
		}
		if (LOG_DEBUG) {
			Log.d(TAG, "appKey:"+mAppKey);
		}

		boolean cmwap = false;
		if (HttpUtil.isNetWorkConnected(mContext)) {
			NetworkInfo networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A device without mobile network has no such info.
			if (networkInfo != null && networkInfo.isConnected()) {
				String name = networkInfo.getExtraInfo();
				// The cmwap flag depends only on the mobile network's extra info and is passed on
				// to HttpUtil with the request.
				if (name.contains("cmwap")) {
					cmwap = true;
				} else {
					cmwap = false;
				}
			}
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("app_key", mAppKey);
				String responseJSON = HttpUtil.getContentByPostMethod(LOG_TACTICS_API, cmwap, params);
				JSONObject jsonObject = new JSONObject(responseJSON);
				boolean result = jsonObject.getBoolean("success");
				if (result) {
					mLogTactics = jsonObject.getInt("log_tactics");
					SharedPreferences.Editor editor = mSettings.edit();
					editor.putInt("log_tactics", mLogTactics);
					editor.commit();
				} else {
					mLogTactics = mSettings.getInt("log_tactics", 0);
				}
			} catch (Exception e) {
				if (LOG_DEBUG) {
					Log.e(TAG, e.getMessage());
				}
			}
		} else {
			mLogTactics = mSettings.getInt("log_tactics", 0);
		}
	}

	/**
	 * Every setter on log runs at the end, so an earlier NullPointerException or
	 * NameNotFoundException returns a LogData with none of these fields set.
	 */
	private LogData collectTermInfo(Context context) {
		if (LOG_DEBUG) {
			Log.d(TAG, "collectTermInfo()");
		}
		LogData log = new LogData();
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String version = packInfo.versionName;
			if (LOG_DEBUG) {
				Log.d(TAG, "app version:" + version);
			}

			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			String imei = telephonyManager.getDeviceId();
			if (imei == null) {
				imei = "";
			}
			if (LOG_DEBUG) {
				Log.d(TAG, "imei:" + imei);
			}

			String imsi = telephonyManager.getSubscriberId();
			if (imsi == null) {
				imsi = "";
			}
			if (LOG_DEBUG) {
				Log.d(TAG, "imsi:" + imsi);
			}

			String model = android.os.Build.MODEL;
			if (LOG_DEBUG) {
				Log.d(TAG, "model:" + model);
			}

			String OSVersion = android.os.Build.VERSION.RELEASE;
			if (LOG_DEBUG) {
				Log.d(TAG, "os version:" + OSVersion);
			}

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// Height is written first: a screen 1080 pixels wide and 1920 high gives 1920*1080.
			String width = dm.heightPixels + "*" + dm.widthPixels;
			if (LOG_DEBUG) {
				Log.d(TAG, "resolution:" + width);
			}

			// 获取当前手机网络状态
			String network = "";
			// Wi-Fi takes precedence over mobile; if neither is connected, network stays empty.
			NetworkInfo networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo.isConnected()) {
				network = "WIFI";
			} else {
				networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo.isConnected()) {
					network = "GPRS";
				}
			}
			if (LOG_DEBUG) {
				Log.d(TAG, "network:" + network);
			}

			String carrier = "";
			// The carrier code is chosen by IMSI prefix; an empty or unmatched IMSI leaves it
			// empty.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				carrier = "CM";
			} else if (imsi.startsWith("46001")) {
				carrier = "CU";
			} else if (imsi.startsWith("46003")) {
				carrier = "CT";
			}
			if (LOG_DEBUG) {
				Log.d(TAG, "carrier:" + carrier);
			}

			log.setAppKey(mAppKey);
			log.setSdkVersion(SDK_VERSION);
			log.setOSVersion(OSVersion);
			log.setAppVersion(version);
			log.setImei(imei);
			log.setImsi(imsi);
			log.setModel(model);
			log.setResolution(width);
			log.setNetwork(network);
			log.setCarrier(carrier);
			// 格式化
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Local time as fourteen digits in yyyyMMddHHmmss order.
			log.setDate(sdf.format(new Date()));
		} catch (PackageManager.NameNotFoundException e) {
			if (LOG_DEBUG) {
				Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			}
		} catch (NullPointerException e) {
			if (LOG_DEBUG) {
				Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
			}
		}
		return log;
	}

	private class SendDataTask extends AsyncTask<String, Void, Void> {

		private int mType = 0;

		public SendDataTask(int type) {
			mType = type;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... params) {
			// Blocks this worker until the startup thread clears mWait, so the record carries
			// mAppKey and the tactics check in onPostExecute sees the fetched value.
			while(mWait){
				
			}
			LogData log = collectTermInfo(mContext);
			// Default for logs that are not events, so event_id is always present in the saved
			// JSON.
			log.setEventId("");
			if (mType == TYPE_LOGIN) {
				// first_time defaults to true, so the first login after install is recorded as
				// TYPE_LOGIN_FIRST; the cleared flag is committed synchronously before the file is
				// saved.
				boolean first_time = mSettings.getBoolean("first_time", true);
				if (first_time) {
					log.setLogType(TYPE_LOGIN_FIRST);
					SharedPreferences.Editor editor = mSettings.edit();
					editor.putBoolean("first_time", false);
					editor.commit();
				} else {
					log.setLogType(TYPE_LOGIN);
				}
			} else if (mType == TYPE_LOGOUT) {
				log.setLogType(TYPE_LOGOUT);
			} else if (mType == TYPE_EVENT) {
				log.setLogType(TYPE_EVENT);
				// The event id is taken only when exactly one argument was passed; otherwise it
				// stays empty.
				if (params.length == 1) {
					log.setEventId(params[0]);
				}
			} else if (mType == TYPE_SUBSCRIBE) {
				log.setLogType(TYPE_SUBSCRIBE);
			} else if (mType == TYPE_UNSUBSCRIBE) {
				log.setLogType(TYPE_UNSUBSCRIBE);
			}
			saveTermInfoToFile(log);
			return null;
		}
		/**
		 * Runs on the UI thread after the file is written, so the upload moves to its own thread.
		 * For example, with mLogTactics 1, login and event files stay on disk until a logout task
		 * triggers one upload of all of them.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (LOG_DEBUG) {
				Log.d(TAG, "Log tactics:" + mLogTactics);
			}
			if (mLogTactics == 0 || (mLogTactics == 1 && mType == TYPE_LOGOUT)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendAllTermInfoToServer(mContext);
					}
				}).start();
			}
		}
	}

	/**
	 * Serializes the record as JSON into a private file named terminfo_ plus the current
	 * milliseconds plus .log. It returns that name, or null if any step fails, in which case the
	 * record is not kept.
	 */
	private String saveTermInfoToFile(LogData log) {
		if (LOG_DEBUG) {
			Log.d(TAG, "saveTermInfoToFile()");
		}

		String fileName = null;
		try {
			JSONObject json = new JSONObject();
			json.put("sdk_version", log.getSdkVersion());
			json.put("app_version", log.getAppVersion());
			json.put("os_version", log.getOSVersion());
			json.put("app_key", log.getAppKey());
			json.put("imei", log.getImei());
			json.put("imsi", log.getImsi());
			json.put("model", log.getModel());
			json.put("log_type", log.getLogType());
			json.put("log_date", log.getDate());
			json.put("event_id", log.getEventId());
			json.put("resolution", log.getResolution());
			json.put("network", log.getNetwork());
			json.put("carrier", log.getCarrier());
			// 以时间戳命名文件
			long now = System.currentTimeMillis();
			fileName = "terminfo_" + now + EXTENSION;
			if (LOG_DEBUG) {
				Log.d(TAG, "Save log file, name is " + fileName);
			}
			FileOutputStream trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			trace.write(json.toString().getBytes());
			if (LOG_DEBUG) {
				Log.d(TAG, "Content of file:" + json.toString());
			}
			trace.flush();
			trace.close();
		} catch (Exception e) {
			if (LOG_DEBUG) {
				Log.e(TAG, "An error occured while writing report file...", e);
			}
			fileName = null;
		}
		return fileName;
	}

	/**
	 * synchronized so that overlapping upload threads run one after another; a later run lists the
	 * directory only after earlier runs have deleted the files they sent, so two runs never post
	 * the same file at once.
	 */
	private synchronized void sendAllTermInfoToServer(Context context) {
		if (LOG_DEBUG) {
			Log.d(TAG, "sendAllTermInfoToServer()");
		}
		if (HttpUtil.isNetWorkConnected(context)) {
			File filesDir = context.getFilesDir();
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Every .log file in the directory is sent, including ones left over from
					// earlier uploads that failed.
					return name.endsWith(EXTENSION);
				}
			};
			String[] fileNames = filesDir.list(filter);
			if (fileNames != null && fileNames.length > 0) {
				for (String fileName : fileNames) {
					File file = new File(context.getFilesDir(), fileName);
					if (LOG_DEBUG) {
						Log.d(TAG, "sending file:" + file.getName());
					}
					postLogData(file);
				}
			}
		}
	}

	private void postLogData(File file) {
		if (LOG_DEBUG) {
			Log.d(TAG, "postLogData()");
		}
		String line = null;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				if (LOG_DEBUG) {
					Log.d(TAG, "line:" + line);
				}
				sb.append(line);
			}
			reader.close();
			if (LOG_DEBUG) {
				Log.d(TAG, "Get json :" + sb.toString());
			}
			JSONObject json = new JSONObject(sb.toString());
			LogData log = new LogData();
			// Fields are read in order; a missing key stops reading here and leaves the rest
			// unset, and the partial record is still sent.
			try {
				log.setAppVersion(json.getString("app_version"));
				log.setOSVersion(json.getString("os_version"));
				log.setSdkVersion(json.getString("sdk_version"));
				log.setAppKey(json.getString("app_key"));
				log.setImei(json.getString("imei"));
				log.setModel(json.getString("model"));
				log.setLogType(json.getInt("log_type"));
				log.setDate(json.getString("log_date"));
				log.setImsi(json.getString("imsi"));
				log.setEventId(json.getString("event_id"));
				log.setResolution(json.getString("resolution"));
				log.setNetwork(json.getString("network"));
				log.setCarrier(json.getString("carrier"));
			} catch (JSONException e) {
				if(LOG_DEBUG) {
					e.printStackTrace();
				}
			}

			sendTermInfoToServer(log);
			// Delete local file
			if (LOG_DEBUG) {
				Log.d(TAG, "send request successful, delete file " + file.getName());
			}
			// Reached only if sendTermInfoToServer did not throw; otherwise the file stays for the
			// next upload run.
			file.delete();
		} catch (Exception e) {
			if (LOG_DEBUG) {
				Log.e(TAG, "an error occured while posting log file...", e);
			}
		}
	}

	/**
	 * Maps the stored record onto the daily log request parameters. The response is discarded, so
	 * only an exception from HttpUtil keeps the caller from deleting the file.
	 */
	private void sendTermInfoToServer(LogData log) throws Exception {
		if (LOG_DEBUG) {
			Log.d(TAG, "sendTermInfoToServer()");
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// A null OS version or model makes encode throw, and Unknown is sent instead; the
			// one-argument encode uses the platform default charset.
			params.put("term_sdk", URLEncoder.encode(log.getOSVersion()));
		} catch (Exception e) {
			params.put("term_sdk", "Unknown");
		}
		try {
			params.put("term_model", URLEncoder.encode(log.getModel()));
		} catch (Exception e) {
			params.put("term_model", "Unknown");
		}
		params.put("sdk_version", log.getSdkVersion());
		params.put("term_version", log.getAppVersion());
		params.put("app_key", log.getAppKey());
		params.put("imei", log.getImei());
		params.put("imsi", log.getImsi());
		params.put("log_type", String.valueOf(log.getLogType()));
		params.put("log_date", log.getDate());
		params.put("event_id", log.getEventId());
		params.put("resolution", log.getResolution());
		params.put("network", log.getNetwork());
		params.put("carrier", log.getCarrier());
		// Same cmwap check as in getLogTactics, repeated for each request because the active
		// network may have changed since then.
		NetworkInfo networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean cmwap = false;
		// A device without mobile network has no such info.
		if (networkInfo != null && networkInfo.isConnected()) {
			String name = networkInfo.getExtraInfo();
			if (name.contains("cmwap")) {
				cmwap = true;
			}
		}
		if (LOG_DEBUG) {
			Log.d(TAG, "3G network connected:" + (networkInfo != null && networkInfo.isConnected()) + ", network name:" + (networkInfo == null ? null : networkInfo.getExtraInfo())
					+ ", cmwap:" + cmwap);
		}
		// Send request
		HttpUtil.getContentByPostMethod(DAILY_LOG_API, cmwap, params);
	}

}
