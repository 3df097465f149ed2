/*
 * Creates the app's SQLite database from a bundled SQL script the first time it is opened.
 * onCreate reads the raw resource line by line and runs each statement once a line ends with a
 * semicolon. Every DAO builds its own helper on the same file name, so the script runs only when
 * that file does not exist yet.
 */
package com.talvirio.android.lightt.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvirio.android.lightt.R;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lightt.db";
	/**
	 * At version 1, onUpgrade is never called. Raising this number calls onUpgrade, which as
	 * written leaves existing tables as they are.
	 */
	private static final int DB_VERSION = 1;
	private Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The script is read as UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(R.raw.database), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sql.append(line).append('\n');
				// Statements are split only at lines whose trimmed end is ";". A ";" inside a line
				// does not split, and text after the last ";" is never run.
				if (line.trim().endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			// Turning the IOException into a RuntimeException makes the open attempt fail rather
			// than leave a half-built database without notice.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
