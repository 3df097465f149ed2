/*
 * Holds a road's code and name. paserIllegal turns the "roadSegmentList" array of an answer into
 * RoadSegmentModel objects through the shared UtilGson instance.
 */
package com.talvirio.android.lightt.model;

import com.google.gson.reflect.TypeToken;
import com.talvirio.android.lightt.util.UtilGson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务区所在公路
 */
public class RoadSegmentModel {
	private String roadCode;
	private String roadName;

	public String getRoadCode() {
		return roadCode;
	}

	public String getRoadName() {
		return roadName;
	}

	/**
	 * Reads the roads from the "roadSegmentList" array of the answer; unreadable text gives an
	 * empty list.
	 */
	@SuppressWarnings("unchecked")
	public static List<RoadSegmentModel> paserIllegal(String json) {
		try {
			// getJSONArray throws JSONException when the key is missing or is not an array. The
			// catch then returns an empty list, not null.
			String list = new JSONObject(json).getJSONArray("roadSegmentList").toString();
			return (List<RoadSegmentModel>) UtilGson.getInstance().convertJsonStringToList(list,
					new TypeToken<List<RoadSegmentModel>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<RoadSegmentModel>();
		}
	}
}
