/*
 * Holds one order: ids, amount, status, mobile and its ViolateInfo records, plus a show flag.
 * paserViolate reads the "orderList" array with org.json and lets UtilGson fill each order by
 * field name, including the nested records.
 */
package com.talvirio.android.lightt.model;

import com.google.gson.reflect.TypeToken;
import com.talvirio.android.lightt.util.UtilGson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章代办订单
 */
public class ViolateOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String merchantOrderId;
	/**
	 * payMoney is a string, so it keeps the server's text as is and must be parsed before any
	 * arithmetic.
	 */
	private String payMoney;
	private String status;
	private String userMobile;
	private List<ViolateInfo> violateInfoList;
	/**
	 * Unlike ViolateInfo.show, this show is not transient, so it is carried through serialization.
	 */
	private boolean show;

	public String getId() {
		return id;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getStatus() {
		return status;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public List<ViolateInfo> getViolateInfoList() {
		return violateInfoList;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * Reads the orders from the "orderList" array of the CLWID 28 answer; unreadable text
	 * gives an empty list.
	 */
	public static List<ViolateOrder> paserViolate(String json) {
		try {
			String list = new JSONObject(json).getJSONArray("orderList").toString();
			return UtilGson.getInstance().convertJsonStringToList(list,
					new TypeToken<List<ViolateOrder>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<ViolateOrder>();
	}
}
