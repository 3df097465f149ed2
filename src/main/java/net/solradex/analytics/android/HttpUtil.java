/*
 * Network helpers for the analytics code. isNetWorkConnected tells whether the active connection
 * is up. getContentByPostMethod builds a form body, opens the connection either directly or
 * through the platform's default proxy, writes the body and checks the status, and only then reads
 * the whole reply as UTF-8 text.
 */
package net.solradex.analytics.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	/**
	 * In milliseconds; it is applied separately to connecting and to each read, so a slow reply
	 * can take longer than this in all.
	 */
	private static final int TIMEOUT = 30000;

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Returns false both when no network is active and when the active one is not yet
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 以表单方式 POST 参数，返回响应正文；cmwap 接入点经系统报告的代理发出。非 200 响应抛出 IOException。
	 */
	public static String getContentByPostMethod(String url, boolean cmwap, Map<String, String> params) throws IOException {
		// Pairs are joined in the map's iteration order. For example, {a=1, b=x y} gives
		// a=1&b=x+y, because URLEncoder writes a space as '+'. An empty map sends an empty body.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection;
		String proxyHost = android.net.Proxy.getDefaultHost();
		// The proxy is used only when the caller passes cmwap and the platform reports a default
		// host; in every other case the connection goes direct.
		if (cmwap && proxyHost != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(proxyHost, android.net.Proxy.getDefaultPort()));
			connection = (HttpURLConnection) new URL(url).openConnection(proxy);
		} else {
			connection = (HttpURLConnection) new URL(url).openConnection();
		}
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		int code = connection.getResponseCode();
		// Any status other than 200, including other 2xx codes, closes the connection and becomes
		// an IOException carrying the code and the URL.
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " from " + url);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Copies the reply in 1 KB chunks until read returns -1, so the whole body is held in
		// memory before decoding.
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
