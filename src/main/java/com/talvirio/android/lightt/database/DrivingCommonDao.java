/*
 * Reads driving tips from driving_common, either all of them or those whose title contains a
 * search string. Both public methods go through query, which opens, reads and closes its own
 * connection and returns rows in _id order.
 */
package com.talvirio.android.lightt.database;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvirio.android.lightt.model.ModelDrivingCommon;

/**
 * 安全驾驶常识表 driving_common
 */
public class DrivingCommonDao {
	private DatabaseHelper helper;

	public DrivingCommonDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	public List<ModelDrivingCommon> findList() {
		return query(null, null);
	}

	// 按标题模糊查找
	public List<ModelDrivingCommon> searchList(String name) {
		// The search text is wrapped in %, so "%" or "_" typed in it act as wildcards. A null name
		// becomes the literal text "null".
		return query("title LIKE ?", new String[] { "%" + name + "%" });
	}

	private List<ModelDrivingCommon> query(String selection, String[] args) {
		List<ModelDrivingCommon> list = new ArrayList<ModelDrivingCommon>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null selection and null args mean no filter, so findList gets every row.
		Cursor c = db.query("driving_common", new String[] { "title", "content" }, selection, args, null, null, "_id");
		while (c.moveToNext()) {
			ModelDrivingCommon m = new ModelDrivingCommon();
			m.title = c.getString(0);
			m.content = c.getString(1);
			list.add(m);
		}
		c.close();
		db.close();
		return list;
	}
}
