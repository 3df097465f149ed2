/*
 * request posts a JSON body on a new thread and reports to OnReceive on that same thread, so
 * callers that touch views must switch to the main thread themselves. post writes the body as
 * UTF-8, treats any status other than 200 as a failure and reads the whole answer as UTF-8 text.
 * isNetworkAvailable answers from the state of the active network.
 */
package com.talvirio.android.lightt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * JSON 接口请求：在后台线程 POST 请求体，结果在该线程回调
 */
public class UtilNetwork {
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 30000;
	private static UtilNetwork instance;

	public interface OnReceive {
		void onSuccess(String result);

		void onFail(String errorResult);
	}

	public static synchronized UtilNetwork getInstance() {
		if (instance == null) {
			instance = new UtilNetwork();
		}
		return instance;
	}

	public void request(final String url, final JSONObject json, final OnReceive onReceive) {
		new Thread() {
			@Override
			public void run() {
				try {
					// json.toString() runs inside the try, so a null body ends in onFail rather
					// than killing the thread with an exception.
					String result = post(url, json.toString());
					if (onReceive != null) {
						onReceive.onSuccess(result);
					}
				} catch (Exception e) {
					if (onReceive != null) {
						// onFail gets the exception's text, for example "java.lang.Exception: HTTP
						// 404" for a missing page.
						onReceive.onFail(e.toString());
					}
				}
			}
		}.start();
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			result.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return result.toString("UTF-8");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
