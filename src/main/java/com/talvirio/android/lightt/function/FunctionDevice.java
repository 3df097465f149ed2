/*
 * Wraps TelephonyManager to read the device and subscriber identifiers.
 */
package com.talvirio.android.lightt.function;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取设备标识
 */
public class FunctionDevice {
	private TelephonyManager mTelephonyManager;

	public FunctionDevice(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getIMEI() {
		// Needs the READ_PHONE_STATE permission and may be null on devices without telephony.
		return mTelephonyManager.getDeviceId();
	}

	public String getIMSI() {
		return mTelephonyManager.getSubscriberId();
	}
}
