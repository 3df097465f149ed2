/*
 * Shows a titled dialog with two buttons at once; a null listener leaves that button to just
 * dismiss the dialog. The context must be able to host a window, such as an Activity.
 */
package com.talvirio.android.lightt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {

	public static void alert(String title, String msg, Context context,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", positive).setNegativeButton("取消", negative).show();
	}
}
