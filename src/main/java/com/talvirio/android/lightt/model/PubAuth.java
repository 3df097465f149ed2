/*
 * getModel builds a fresh value on each call: a fixed code and the current device time as fourteen
 * digits in the form yyyyMMddHHmmss.
 */
package com.talvirio.android.lightt.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接口公共认证信息，作为每个 WebService 调用的第一个参数
 */
public class PubAuth {
	private String authCode;
	private String authTime;

	public static PubAuth getModel() {
		PubAuth auth = new PubAuth();
		auth.authCode = "lightt_android";
		auth.authTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return auth;
	}
}
