/*
 * Holds one violation inside an order: ids, time, place and a float amount, plus a show flag for
 * display. paserViolateInfo builds a list of them from an answer through the shared UtilGson.
 * ViolateOrder and ViolateAgencyModel hold lists of these records.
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
 * 代办违章记录
 */
public class ViolateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String proOfId;
	private String violateId;
	private String happenTime;
	private String happenLocation;
	private float actionMoney;
	/**
	 * show is transient, so both Gson and Java serialization skip it. Parsed or deserialized
	 * records always start with false, and the flag lives only in this one object.
	 */
	private transient boolean show;

	public String getOrderId() {
		return orderId;
	}

	public String getProOfId() {
		return proOfId;
	}

	public void setProOfId(String proOfId) {
		this.proOfId = proOfId;
	}

	public String getViolateId() {
		return violateId;
	}

	public void setViolateId(String violateId) {
		this.violateId = violateId;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(String happenTime) {
		this.happenTime = happenTime;
	}

	public String getHappenLocation() {
		return happenLocation;
	}

	public void setHappenLocation(String happenLocation) {
		this.happenLocation = happenLocation;
	}

	public float getActionMoney() {
		return actionMoney;
	}

	public void setActionMoney(float actionMoney) {
		this.actionMoney = actionMoney;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * Reads the records of the user's live orders from the "violateInfoList" array of the CLWID
	 * 28 answer; unreadable text gives an empty list.
	 */
	public static List<ViolateInfo> paserViolateInfo(String json) {
		try {
			// A missing or non-array "violateInfoList" throws JSONException; after the catch, the
			// method falls through to return an empty list.
			String list = new JSONObject(json).getJSONArray("violateInfoList").toString();
			return UtilGson.getInstance().convertJsonStringToList(list,
					new TypeToken<List<ViolateInfo>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<ViolateInfo>();
	}
}
