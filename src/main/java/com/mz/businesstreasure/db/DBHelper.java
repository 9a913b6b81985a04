/*
 * Wraps the database built by DB in read and write calls for the user profile and for gesture
 * passwords, which live both in table_shoushipwd keyed by userName and in HandPass keyed by
 * userEmail. Each method puts a fresh connection into the shared sd field, runs one statement and,
 * in most methods, closes it before returning. Because sd is a single field, a nested call
 * replaces it, which is why insertHandpass reopens after calling isHandpass. Lookups give an empty
 * string, 0, false or a default bean when no row matches.
 */
package com.mz.businesstreasure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.bean.UserHandBean;

public class DBHelper {
	private String table_userinfo;
	/**
	 * These names must match the table names created in DB.onCreate, since every query here builds
	 * its SQL from them.
	 */
	private String table_handpas;
	private Context context;
	private DB db;
	/**
	 * Holds only the most recent connection; every method reassigns it before use.
	 */
	private SQLiteDatabase sd;

	public DBHelper(Context context) {
		this.context = context;
		db = new DB(context);
		table_userinfo = "table_userinfo";
		table_handpas = "table_shoushipwd";
	}

	// 用户信息表增删改查模块
	public void insertUser(LoginBean.User user) {
		// Adds a new row on each call with no check for an existing id, so repeated calls leave
		// several rows, of which querryFromUserInfo returns the last.
		sd = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("headPic", user.getHeadPic());
		values.put("userName", user.getUserName());
		values.put("openState", user.getOpenState());
		values.put("buyId", user.getBuyId());
		values.put("authState", user.getAuthState());
		values.put("role", user.getRole());
		values.put("merName", user.getMerName());
		values.put("merRole", user.getMerRole());
		values.put("hasPayPwd", user.getHasPayPwd());
		sd.insert(table_userinfo, null, values);
		sd.close();
	}

	public LoginBean.User querryFromUserInfo() {
		LoginBean.User bean;
		sd = db.getReadableDatabase();
		Cursor c = sd.query(table_userinfo, null, null, null, null, null, null);
		// The default bean is returned when the table is empty; otherwise the loop overwrites it
		// per row, so with rows A then B the result holds B.
		bean = new LoginBean.User();
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			String headPic = c.getString(c.getColumnIndex("headPic"));
			String userName = c.getString(c.getColumnIndex("userName"));
			String openState = c.getString(c.getColumnIndex("openState"));
			String buyId = c.getString(c.getColumnIndex("buyId"));
			String authState = c.getString(c.getColumnIndex("authState"));
			String role = c.getString(c.getColumnIndex("role"));
			String merName = c.getString(c.getColumnIndex("merName"));
			String merRole = c.getString(c.getColumnIndex("merRole"));
			String hasPayPwd = c.getString(c.getColumnIndex("hasPayPwd"));
			bean = new LoginBean.User(id, headPic, userName, openState, buyId, authState,
					role, merName, merRole,hasPayPwd,"");
		}
		c.close();
		sd.close();
		return bean;
	}

	// 手势密码表增删该查模块
	@SuppressWarnings("deprecation")
	public void insertUserHandPwd(UserHandBean userHandBean) {
		// Inserts unconditionally; an existing userName row is changed only through
		// updateUserHandPwd.
		sd = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userName", userHandBean.getUserName());
		values.put("handpass", userHandBean.getHandpass());
		values.put("state", userHandBean.getState());
		sd.insert(table_handpas, null, values);
		sd.close();
	}

	public UserHandBean querryFromUserHand() {
		UserHandBean bean;
		sd = db.getReadableDatabase();
		Cursor c = sd.query(table_handpas, null, null, null, null, null, null);
		// As with the user table, the last row the cursor yields wins, whatever its userName.
		bean = new UserHandBean();
		while (c.moveToNext()) {
			String name = c.getString(c.getColumnIndex("userName"));
			String handPass = c.getString(c.getColumnIndex("handpass"));
			int state = c.getInt(c.getColumnIndex("state"));
			bean = new UserHandBean(name, handPass, state);
		}
		c.close();
		sd.close();
		return bean;
	}

	@SuppressWarnings("deprecation")
	// 更新用户手势密码
	public int updateUserHandPwd(UserHandBean userHandBean) {
		ContentValues values = new ContentValues();
		values.put("userName", userHandBean.getUserName());
		values.put("handpass", userHandBean.getHandpass());
		values.put("state", userHandBean.getState());
		sd = db.getWritableDatabase();
		// Returns the count of rows whose userName matched; 0 means nothing was changed and no row
		// is added.
		int flag = sd.update(table_handpas, values, "userName = ?",
				new String[] { userHandBean.getUserName() });
		sd.close();
		return flag;
	}

	@SuppressWarnings("deprecation")
	public String queryUserName(String name) {
		// The empty string doubles as the not-found result, so it cannot be told apart from a
		// stored empty userName.
		String userName = "";
		sd = db.getWritableDatabase();
		Cursor cursor = sd
				.rawQuery("select userName from " + table_handpas
						+ " where userName = ?", new String[] { name });
		// moveToFirst reads only the first match if several rows share this userName.
		if (cursor.moveToFirst()) {
			int colIndex = cursor.getColumnIndex("userName");
			userName = cursor.getString(colIndex);
		}
		cursor.close();
		sd.close();
		return userName;
	}

	@SuppressWarnings("deprecation")
	public String queryHandPass(String phone) {
		String handPass = "";
		sd = db.getWritableDatabase();
		Cursor cursor = sd.rawQuery("select handpass from " + table_handpas
				+ " where userName = ?", new String[] { phone });
		if (cursor.moveToFirst()) {
			int colIndex = cursor.getColumnIndex("handpass");
			handPass = cursor.getString(colIndex);
		}
		cursor.close();
		sd.close();
		return handPass;
	}

	@SuppressWarnings("deprecation")
	public int queryHandPassState(String phone) {
		// 0 is the not-found value, so a missing row and a stored state of 0 look the same to
		// callers.
		int state = 0;
		sd = db.getWritableDatabase();
		Cursor cursor = sd.rawQuery("select state from " + table_handpas
				+ " where userName = ?", new String[] { phone });
		if (cursor.moveToFirst()) {
			int colIndex = cursor.getColumnIndex("state");
			state = cursor.getInt(colIndex);
		}
		cursor.close();
		sd.close();
		return state;
	}

	///////////////////////////////////////////////////////////
	/**
	 * 获取手势密码状态
	 *
	 */

	public boolean isHandpass(String userEmail) {
		boolean falg = false;
		sd = db.getWritableDatabase();
		// HandPass is a separate table from table_shoushipwd, keyed by userEmail rather than
		// userName.
		Cursor cu = sd.rawQuery("select * from HandPass where userEmail=? ",
				new String[] { userEmail });

		if (cu.moveToNext()) {

			String handpss = cu.getString(cu.getColumnIndex("handpass"));

			// For a matching row the else branch sets true; only the absence of a row leaves the
			// result false.
			if (handpss.isEmpty() && handpss.equals("close")) {

				falg = false;

			} else {
				// 开了手势密码
				falg = true;
			}

		}

		cu.close();
		sd.close();
		return falg;
	}

	/**
	 * 保存账户的手势密码到数据库中，已有记录则更新
	 *
	 */

	public void insertHandpass(String userEmail, String handpass) {
		// isHandpass opens and closes sd itself, so each branch reopens a writable connection; a
		// true result updates the existing userEmail row, otherwise a new row is inserted.
		if (isHandpass(userEmail)) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userEmail", userEmail);
			contentValues.put("handpass", handpass);
			sd = db.getWritableDatabase();
			sd.update("HandPass", contentValues, "userEmail=?",
					new String[] { userEmail });
		} else {

			ContentValues contentValues = new ContentValues();
			contentValues.put("userEmail", userEmail);
			contentValues.put("handpass", handpass);
			sd = db.getWritableDatabase();
			sd.insert("HandPass", null, contentValues);
		}

		sd.close();
	}

	/**
	 * 根据账号获取手势密码
	 *
	 */

	public String queryHandPassByUserEmail(String userEmail) {
		String handpss = "";
		sd = db.getWritableDatabase();
		// Returns the handpass of the first matching row, or an empty string when the email has
		// none.
		Cursor cu = sd.query("HandPass", null, "userEmail=?",
				new String[] { userEmail }, null, null, null);
		if (cu.moveToNext()) {
			handpss = cu.getString(cu.getColumnIndex("handpass"));
		}
		cu.close();
		sd.close();
		return handpss;

	}
	
	/**
	 * 更新用户头像
	 * 
	 */
	public void upDateHeadPic(String headPic,String userName){
		sd = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("headPic", headPic);
		// Changes headPic on every userinfo row with this userName.
		sd.update(table_userinfo, cv, "userName=?", new String[]{userName});
	}

}
