/*
 * Loads business guides and office lists for one type code each, from two tables that share the
 * database. Each method opens, reads and closes its own connection, and returns rows in _id order.
 */
package com.talvirio.android.lightt.database;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvirio.android.lightt.model.ModelTrafficInformation;
import com.talvirio.android.lightt.model.ModelTrafficInformationInstitutions;

/**
 * 车务资讯：业务指南表 traffic_information（type 1 车辆业务，2 驾驶证业务）与办理机构表
 * traffic_institutions（type 1 车管所，2 检测站）
 */
public class TrafficInformationDao {
	private DatabaseHelper helper;

	public TrafficInformationDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * type is compared as a bound string, for example "1" or "2". A code with no rows gives an
	 * empty list, not null.
	 */
	public List<ModelTrafficInformation> findTrafficInformationList(String type) {
		List<ModelTrafficInformation> list = new ArrayList<ModelTrafficInformation>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("traffic_information", new String[] { "title", "ziliao", "chengxu", "time" },
				"type = ?", new String[] { type }, null, null, "_id");
		while (c.moveToNext()) {
			// The type passed in is copied onto every model instead of being read from the row.
			// This is fine because the selection already matches it.
			ModelTrafficInformation m = new ModelTrafficInformation(c.getString(0), type);
			m.ziliao = c.getString(1);
			m.chengxu = c.getString(2);
			m.time = c.getString(3);
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Same pattern as above, but on traffic_institutions, and the type is not stored on the
	 * result.
	 */
	public List<ModelTrafficInformationInstitutions> findTrafficInformationInstitutionsList(String type) {
		List<ModelTrafficInformationInstitutions> list = new ArrayList<ModelTrafficInformationInstitutions>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("traffic_institutions", new String[] { "name", "address", "tel" },
				"type = ?", new String[] { type }, null, null, "_id");
		while (c.moveToNext()) {
			ModelTrafficInformationInstitutions m = new ModelTrafficInformationInstitutions();
			m.name = c.getString(0);
			m.address = c.getString(1);
			m.tel = c.getString(2);
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}
}
