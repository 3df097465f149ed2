/*
 * Checks for a newer app version, offers the update, and installs the downloaded apk. checkUpdate
 * posts the running version as JSON. The reply comes back through mHandler on the thread that
 * created this object, which parses it and, when the version is newer, shows a dialog. Accepting
 * starts a background download that reports progress, success or failure through the same handler,
 * and success launches the installer. mContext must be an Activity, both for the dialogs and for
 * the cast in install, and each outcome is also reported to the OnUpdateCheckFinished listener.
 */
package com.talvirio.android.lightt.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.VersionEnum;
import com.talvirio.android.lightt.util.UtilNetwork;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新管理: asks the server for the newest version and, when it is newer than the installed one,
 * offers to download it and hands the apk to the installer.
 */
public class ManagerUpdate {

	private static final String URL_VERSION = "http://service08.app.example/api-service-json/fetchData";
	/**
	 * The codes for the what field of the messages mHandler receives. Background threads send them
	 * to move results back onto mHandler's thread.
	 */
	private static final int MSG_CHECK_OK = 1;
	private static final int MSG_CHECK_FAILED = 2;
	private static final int MSG_DOWNLOAD_PROGRESS = 3;
	private static final int MSG_DOWNLOAD_OK = 4;
	private static final int MSG_DOWNLOAD_FAILED = 5;

	private Context mContext;
	/**
	 * VERSION_CHECK adds toasts for "already newest" and "check failed". VERSION_UP adds an abort
	 * button to the update dialog.
	 */
	private VersionEnum mType;
	private OnUpdateCheckFinished mListener;
	/**
	 * Set in checkUpdate and later compared with the server's version in onVersionReceived.
	 */
	private String mCurrentVersion;
	/**
	 * mDownloadDialog, mProgress and mRate are created in download, before any download message
	 * can arrive, so the handler can use them.
	 */
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mRate;

	public interface OnUpdateCheckFinished {
		void noNewVersion();

		void hasNewVersion(String version, String description);

		void checkError(String errorMsg);

		void cancelClick();

		void exitClick();
	}

	/**
	 * The Handler is bound to the Looper of the thread that constructs ManagerUpdate, so
	 * construction must happen on the UI thread for the dialogs and toasts to work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_OK:
				onVersionReceived((String) msg.obj);
				break;
			case MSG_CHECK_FAILED:
				onCheckFailed((String) msg.obj);
				break;
			case MSG_DOWNLOAD_PROGRESS:
				// arg1 carries the percentage worked out in download.
				mProgress.setProgress(msg.arg1);
				mRate.setText(msg.arg1 + "%");
				break;
			case MSG_DOWNLOAD_OK:
				mDownloadDialog.dismiss();
				install((File) msg.obj);
				break;
			case MSG_DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				// A download failure takes the same path as a failed check, so the listener hears
				// about it through checkError.
				onCheckFailed((String) msg.obj);
				break;
			}
		}
	};

	public ManagerUpdate(Context context, VersionEnum type) {
		mContext = context;
		mType = type;
	}

	/**
	 * Stores the listener before anything can fail, because onCheckFailed calls it at once.
	 */
	public void checkUpdate(OnUpdateCheckFinished listener) {
		mListener = listener;
		try {
			mCurrentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Runs on the caller's thread, not through the handler, so checkError fires before
			// checkUpdate returns.
			onCheckFailed(mContext.getString(R.string.get_current_version_failed));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("CLWID", 1);
			json.put("terminalSystem", "android");
			json.put("version", mCurrentVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The network callbacks only post messages, so all parsing and UI work happens on
		// mHandler's thread.
		UtilNetwork.getInstance().request(URL_VERSION, json, new UtilNetwork.OnReceive() {
			@Override
			public void onSuccess(String response) {
				mHandler.obtainMessage(MSG_CHECK_OK, response).sendToTarget();
			}

			@Override
			public void onFail(String errorMsg) {
				mHandler.obtainMessage(MSG_CHECK_FAILED, errorMsg).sendToTarget();
			}
		});
	}

	/**
	 * Needs version and url in the JSON, while description may be missing and then becomes empty.
	 * Bad JSON and a non-numeric version part (a NumberFormatException from isNewer) both end in
	 * onCheckFailed with the exception text.
	 */
	private void onVersionReceived(String response) {
		String version;
		String description;
		String url;
		boolean newer;
		try {
			JSONObject json = new JSONObject(response);
			version = json.getString("version");
			description = json.optString("description");
			url = json.getString("url");
			newer = isNewer(version, mCurrentVersion);
		} catch (Exception e) {
			onCheckFailed(e.toString());
			return;
		}
		if (newer) {
			// The listener hears about the new version before the dialog is shown.
			mListener.hasNewVersion(version, description);
			showUpdateDialog(version, description, url);
		} else {
			if (mType == VersionEnum.VERSION_CHECK) {
				Toast.makeText(mContext, R.string.already_new_version, Toast.LENGTH_SHORT).show();
			}
			mListener.noNewVersion();
		}
	}

	private void onCheckFailed(String errorMsg) {
		if (mType == VersionEnum.VERSION_CHECK) {
			Toast.makeText(mContext, R.string.check_new_version_failed, Toast.LENGTH_SHORT).show();
		}
		mListener.checkError(errorMsg);
	}

	/**
	 * Compares dotted version numbers part by part, so 1.10 is newer than 1.2.
	 */
	private static boolean isNewer(String newVersion, String currentVersion) {
		// Example: new "1.10", current "1.2". Part 0 is 1 against 1, equal. Part 1 is 10 against
		// 2, so the result is true. A missing part counts as 0, so "1.2" against "1.2.0" is not
		// newer.
		String[] a = newVersion.split("\\.");
		String[] b = currentVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Every part is equal, so the versions match and this returns false.
		return false;
	}

	private void showUpdateDialog(String version, String description, final String url) {
		// Not cancelable, so the user must choose a button. Back and outside taps do nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setMessage(mContext.getString(R.string.new_version_found, version) + "\n" + description)
				.setCancelable(false)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				})
				.setNegativeButton(R.string.jump, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.cancelClick();
					}
				});
		// Only VERSION_UP gets the third button, which reports exitClick.
		if (mType == VersionEnum.VERSION_UP) {
			builder.setNeutralButton(R.string.abort, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mListener.exitClick();
				}
			});
		}
		builder.show();
	}

	private void download(final String url) {
		// The dialog views are kept in fields so the handler can update them from progress
		// messages.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_download_update, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progressDownloadUpdate);
		mRate = (TextView) view.findViewById(R.id.tvDownloadUpdateRate);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.download_update)
				.setView(view).setCancelable(false).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null app-specific external cache directory means no external storage. This
					// becomes an IOException with the "insert sdcard" message, which ends in the
					// failure path.
					File dir = mContext.getExternalCacheDir();
					if (dir == null) {
						throw new IOException(mContext.getString(R.string.insert_sdcard));
					}
					// A fixed name, so each download replaces the previous apk.
					File file = new File(dir, "lightt.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length. Progress messages are then skipped, and
					// the bar stays where it is.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int count = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						count += read;
						if (length > 0) {
							// Example: 4096 bytes read of 8192 gives 4096 * 100 / 8192 = 50.
							mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, count * 100 / length, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					// Only a full read reaches this line. The File is handed over for install.
					mHandler.obtainMessage(MSG_DOWNLOAD_OK, file).sendToTarget();
				} catch (IOException e) {
					// Any I/O error during the download is reported as its text, and the dialog is
					// dismissed in the handler.
					mHandler.obtainMessage(MSG_DOWNLOAD_FAILED, e.toString()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Started for a result so that the calling screen learns when the installer returns.
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type makes the system open its package installer for the file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		((Activity) mContext).startActivityForResult(intent, 0);
	}
}
