// Stand-in for the operator's identity SDK (sign-in service, not rebuilt): answers with the line number
// that the device's SIM reports, or a failure result when it reports none.
package com.ccit.mmwlan;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MMClientSDK_ForIdentity {
	public ResultClass getUserMSISDN(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = manager.getLine1Number();
		ResultClass result = new ResultClass();
		result.type_result = 4;
		if (number == null || number.length() == 0) {
			result.value_result = -1;
		} else {
			result.value_indentity = number.startsWith("+86") ? number.substring(3) : number;
		}
		return result;
	}
}
