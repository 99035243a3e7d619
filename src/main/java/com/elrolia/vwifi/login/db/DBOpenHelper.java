/*
 * Creates the local SQLite schema the first time the database opens and rebuilds it whenever
 * DB_VERSION rises.
 */
package com.elrolia.vwifi.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：user 表保存登录过的路由器账号，message 表保存推送消息。
 * date_time 由数据库在插入时填写，格式与 TimeUtils.getNow 相同。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "vwifi.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user (sn TEXT, mac TEXT, ssid TEXT, psw TEXT, bind INTEGER,"
				+ " date_time TEXT DEFAULT (datetime('now','localtime')))");
		// The desc column is quoted because DESC is an SQL keyword; is_read starts at 0 for every
		// inserted row.
		db.execSQL("CREATE TABLE IF NOT EXISTS message (message_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " id INTEGER, code INTEGER, type INTEGER, receiver INTEGER, timestamp TEXT,"
				+ " is_read INTEGER DEFAULT 0, \"desc\" TEXT, devname TEXT,"
				+ " date_time TEXT DEFAULT (datetime('now','localtime')))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops both tables before recreating them, so every saved account and message
		// is gone after DB_VERSION rises.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS message");
		onCreate(db);
	}
}
