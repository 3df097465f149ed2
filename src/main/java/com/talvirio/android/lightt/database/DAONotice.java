/*
 * Stores, lists and deletes notices in the notice table. Each method opens its own database
 * connection and closes it before returning, so no connection is shared between calls.
 */
package com.talvirio.android.lightt.database;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvirio.android.lightt.model.ModelNotice;

/**
 * 公告消息表 notice
 */
public class DAONotice {
	private DatabaseHelper helper;

	public DAONotice(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * noticeId is not written, so the database assigns it. insert returns -1 on failure, and that
	 * result is dropped here.
	 */
	public void saveNotice(ModelNotice notice) {
		ContentValues values = new ContentValues();
		values.put("noticeMobile", notice.getNoticeMobile());
		values.put("noticeNum", notice.getNoticeNum());
		values.put("noticeTopic", notice.getNoticeTopic());
		values.put("noticeContent", notice.getNoticeContent());
		values.put("noticeTime", notice.getNoticeTime());
		values.put("noticeType", notice.getNoticeType());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("notice", null, values);
		db.close();
	}

	// 某手机号的全部公告，最新的在前
	public List<ModelNotice> getAllNotice(String mobile) {
		List<ModelNotice> list = new ArrayList<ModelNotice>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only rows for this mobile are returned, and a null mobile cannot be bound as an
		// argument. Rows with the same noticeTime fall back to the higher noticeId first.
		Cursor c = db.query("notice", new String[] { "noticeId", "noticeMobile", "noticeNum", "noticeTopic",
				"noticeContent", "noticeTime", "noticeType" }, "noticeMobile = ?", new String[] { mobile }, null,
				null, "noticeTime DESC, noticeId DESC");
		while (c.moveToNext()) {
			ModelNotice n = new ModelNotice();
			// The column indexes follow the order of the projection above.
			n.setNoticeId(c.getInt(0));
			n.setNoticeMobile(c.getString(1));
			n.setNoticeNum(c.getString(2));
			n.setNoticeTopic(c.getString(3));
			n.setNoticeContent(c.getString(4));
			n.setNoticeTime(c.getString(5));
			n.setNoticeType(c.getString(6));
			list.add(n);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * An id with no matching row deletes nothing and raises no error.
	 */
	public void delete(int noticeId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("notice", "noticeId = ?", new String[] { String.valueOf(noticeId) });
		db.close();
	}
}
