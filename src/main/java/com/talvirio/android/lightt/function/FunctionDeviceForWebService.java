/*
 * Sends a usage event for one app feature as JSON with CLWID "41". The event carries the feature's
 * name and code, the saved phone number and the device identifiers from FunctionDevice. Nothing is
 * sent back to the caller.
 */
package com.talvirio.android.lightt.function;

import android.content.Context;

import com.talvirio.android.lightt.application.ApplicationDock;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为上报（CLWID 41）：功能名称与编码，连同手机号和设备标识
 */
public class FunctionDeviceForWebService {
	private Context mContext;

	public FunctionDeviceForWebService(Context context) {
		// Some callers build this before their own context is set; the application stands in then.
		mContext = context != null ? context : ApplicationDock.getInstance();
	}

	/**
	 * Posts one event per call. A JSONException drops the whole event before any request is made.
	 */
	public void getinfo(String itemName, String itemCode) {
		FunctionDevice device = new FunctionDevice(mContext);
		try {
			JSONObject json = new JSONObject();
			json.put("CLWID", "41");
			json.put("itemName", itemName);
			json.put("itemCode", itemCode);
			// Taken from the "phone_number" preference.
			json.put("mobile", UtilPreference.getStringValue(mContext, "phone_number"));
			json.put("imei", device.getIMEI());
			// The IMEI goes out under both imei and terminalNum.
			json.put("terminalNum", device.getIMEI());
			json.put("terminalSystem", "android");
			json.put("phoneSerial", device.getIMSI());
			json.put("channel", "托座");
			json.put("browser", "");
			// The null callback means the response and any failure are both ignored.
			UtilNetwork.getInstance().request("http://behavior.example/api-service-json/fetchData", json, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
