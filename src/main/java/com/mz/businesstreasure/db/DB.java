/*
 * Opens the app's SQLite file at schema version 1 and, on first creation, builds three tables: a
 * user-profile table of text columns, a gesture-password table keyed by userName with an integer
 * state, and HandPass keyed by userEmail. DBHelper in this document uses it for its reads and
 * writes.
 */
package com.mz.businesstreasure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述：操作数据库帮助类
 *
 */
public class DB extends SQLiteOpenHelper {

	private static final String USER_HANDPASS_TAB = "create table HandPass(_id integer primary key autoincrement,"
			+ "userEmail text," + "handpass text" + ")";

	public DB(Context context) {
		// The database name and version 1 are fixed here; onCreate runs only when no file of this
		// name exists yet.
		super(context, "com.mz.businesstreasure.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建用户信息表
		String sql = "create table table_userinfo (_id Integer primary key autoincrement,id varchar,headPic varchar,userName varchar,openState varchar,"
				+ "buyId varchar,authState varchar,role varchar,merName varchar,merRole varchar,hasPayPwd varchar)";
		db.execSQL(sql);
		String sql_hand = "create table table_shoushipwd(_id Integer primary key autoincrement ,userName varchar,handpass varchar,state Integer" + ")";
		db.execSQL(sql_hand);
		db.execSQL(USER_HANDPASS_TAB);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
