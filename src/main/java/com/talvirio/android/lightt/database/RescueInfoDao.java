/*
 * Reads rescue phone entries from rescue_info, either all of them or those whose name contains a
 * search string. Both public methods go through query, which opens, reads and closes its own
 * connection and returns rows in _id order.
 */
package com.talvirio.android.lightt.database;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvirio.android.lightt.model.ModelRescueInfo;

/**
 * 高速救援电话表 rescue_info
 */
public class RescueInfoDao {
	private DatabaseHelper helper;

	public RescueInfoDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	public List<ModelRescueInfo> findList() {
		return query(null, null);
	}

	// 按名称模糊查找
	public List<ModelRescueInfo> searchList(String name) {
		// The search text is wrapped in %, so "%" or "_" typed in it act as wildcards. A null name
		// becomes the literal text "null".
		return query("name LIKE ?", new String[] { "%" + name + "%" });
	}

	private List<ModelRescueInfo> query(String selection, String[] args) {
		List<ModelRescueInfo> list = new ArrayList<ModelRescueInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null selection and null args mean no filter, so findList gets every row.
		Cursor c = db.query("rescue_info", new String[] { "name", "tel" }, selection, args, null, null, "_id");
		while (c.moveToNext()) {
			ModelRescueInfo m = new ModelRescueInfo();
			m.name = c.getString(0);
			m.tel = c.getString(1);
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}
}
