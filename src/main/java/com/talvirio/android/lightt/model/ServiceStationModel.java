/*
 * Holds one service station's name, address, telephone, detail and three info strings.
 * paserIllegal builds a list of them from the "serviceStationList" array of an answer. It cuts the
 * array out with org.json, turns it back into text and hands it to the shared UtilGson, which
 * fills each object by field name.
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
 * 服务区信息
 */
public class ServiceStationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String telphone;
	private String detail;
	private String servicePic;
	private String serviceInfo;
	private String mobileInfo;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getDetail() {
		return detail;
	}

	public String getServicePic() {
		return servicePic;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}

	public String getMobileInfo() {
		return mobileInfo;
	}

	/**
	 * Reads the stations from the "serviceStationList" array of the answer; a missing field stays
	 * null, unreadable text gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static List<ServiceStationModel> paserIllegal(String json) {
		try {
			// The array is turned back into text because UtilGson takes a string; for example
			// {"serviceStationList":[{"name":"A"}]} gives one station named "A".
			String list = new JSONObject(json).getJSONArray("serviceStationList").toString();
			return (List<ServiceStationModel>) UtilGson.getInstance().convertJsonStringToList(list,
					new TypeToken<List<ServiceStationModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<ServiceStationModel>();
		}
	}
}
