/*
 * Keeps the signed-in user's profile and account figures in a local SQLite database. onCreate
 * builds UserTab and AccountTab, insertUser and updateUser write UserTab rows, and the query
 * methods each read one column for a given userName. Every public method opens the database with
 * getWritableDatabase and closes it before returning, so no connection is held between calls.
 * Reads use the first matching row and return an empty string when no row matches.
 */
package com.mz.businesstreasure.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mz.businesstreasure.bean.LoginBean;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file. Renaming it makes the helper create a new, empty database in a
     * new file.
     */
    private static final String DB_NAME = "businessTreasure.db";
    /****************************************
     * 账户信息
     *******************************************************************/
    private static final String CREATE_ACCOUNT_TAB = "create table AccountTab"
            + "("
            + "_id integer primary key autoincrement,"
            + "userName text,"
            + "yesterdayEarnings text,"
            + "totalGoldStock text,"
            + "cashBalance text, "
            + "monthEarnings text,"
            + "weekEarnings text,"
            + "totalEarnings text,"
            + "hunderEarnings text,"
            + "regularGold text,"
            + "currentGold text" + ")";

    /**
     * UserTab schema. userName has no unique constraint, so repeated inserts for one name add more
     * rows, and the readers see only the first one the cursor returns.
     */
    private static String table_userinfo = "create table UserTab (_id Integer primary key autoincrement,userId varchar,headPic varchar,userName varchar,openState varchar,buyId varchar,authState varchar,role varchar,merName varchar,merRole varchar)";

    /**
     * Assigned only in onCreate. Every other method opens its own handle with getWritableDatabase.
     */
    private SQLiteDatabase db;
    private static final String TAB_ACCOUNT_NAME = "AccountTab";
    private static final String TAB_USER_NAME = "UserTab";
    private static final String DELETE_USER_TAB = "DROP TABLE UserTab";
    /**
     * The leading space lets baseQuery append this directly after the table name.
     */
    private String userNameCondition = " where userName = ?";

    public DBHelper(Context context) {
        // Version 2 is passed to SQLiteOpenHelper. A file still at version 1 goes to onUpgrade,
        // not to onCreate.
        super(context, DB_NAME, null, 2);// 2为升级数据库
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db.execSQL(table_userinfo);
        // 当前金额
        db.execSQL(CREATE_ACCOUNT_TAB);
    }

    /**
     * Drops UserTab. Call Create afterwards, before any user read or write, because every UserTab
     * statement fails while the table is missing.
     */
    public void Delete() {
        SQLiteDatabase sd = this.getWritableDatabase();
        sd.execSQL(DELETE_USER_TAB);
        sd.close();

    }

    /**
     * Runs the UserTab create statement. It throws if the table already exists, so it is meant to
     * follow Delete.
     */
    public void Create() {
        SQLiteDatabase sd = this.getWritableDatabase();
        sd.execSQL(table_userinfo);
        sd.close();
    }

    /***************
     * 登录
     ******************************************************/
    public void insertUser(LoginBean.User User) {
        // Writes all nine user columns, so each query method has a value to read. A null getter
        // result is stored as SQL NULL.
        ContentValues cv = new ContentValues();
        cv.put("userId", User.getId());
        cv.put("headPic", User.getHeadPic());
        cv.put("userName", User.getUserName());
        cv.put("openState", User.getOpenState());
        cv.put("buyId", User.getBuyId());
        cv.put("authState", User.getAuthState());
        cv.put("role", User.getRole());//角色
        cv.put("merName", User.getMerName());
        cv.put("merRole", User.getMerRole());
        SQLiteDatabase sd = this.getWritableDatabase();
        sd.insert(TAB_USER_NAME, null, cv);
        sd.close();
    }

    /**
     * Updates every row whose userName equals args[0], so args must hold exactly one element for
     * the single placeholder. openState, buyId and authState keep their stored values. Returns the
     * number of rows changed.
     */
    public int updateUser(LoginBean.User User, String[] args) {
        ContentValues cv = new ContentValues();
        cv.put("userId", User.getId());
        cv.put("userName", User.getUserName());
        cv.put("role", User.getRole());
        // SQLite matches column names without regard to case, so mername and merrole still write
        // the merName and merRole columns.
        cv.put("mername", User.getMerName());
        cv.put("merrole", User.getMerRole());
        cv.put("headPic", User.getHeadPic());
        SQLiteDatabase sd = this.getWritableDatabase();
        int count = sd.update("UserTab", cv, "userName = ?", args);
        sd.close();
        return count;
    }

    /**
     * Removes every row with the given userName and returns how many were removed.
     */
    public int delete(String[] arg) {
        SQLiteDatabase sd = this.getWritableDatabase();
        int count = sd.delete("UserTab", "userName = ?", arg);
        sd.close();
        return count;
    }

    public String queryAuthState(String name) {

        return baseQuery(userNameCondition, name, TAB_USER_NAME, "authState");
    }

    /**
     * Same single-column read as baseQuery, applied to headPic.
     */
    public String queryHeadPic(String name) {
        String HeadPic = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select headPic from UserTab where userName = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("headPic");
            HeadPic = cursor.getString(columnIndex);
        }
        cursor.close();
        sd.close();
        return HeadPic;
    }

    public String queryOpenState(String name) {
        return baseQuery(userNameCondition, name, TAB_USER_NAME, "openState");
    }

    /**
     * The array is passed straight through as selection arguments, so it must hold exactly one
     * name.
     */
    public String queryUID(String[] name) {
        String uID = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select userId from UserTab where userName = ?", name);
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("userId");
            uID = cursor.getString(index);
        }
        cursor.close();
        sd.close();
        return uID;
    }

    public String queryUID(String name) {
        String uID = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select userId from UserTab where userName = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("userId");
            uID = cursor.getString(index);
        }
        cursor.close();
        sd.close();
        return uID;
    }

    public String queryrole(String name) {
        String role = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select role from UserTab where userName = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("role");
            role = cursor.getString(index);
        }
        cursor.close();
        sd.close();
        return role;
    }

    /**
     * The select names mername, so the result column carries that spelling, and getColumnIndex
     * finds it under the same name.
     */
    public String querymername(String name) {
        String merName = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select mername from UserTab where userName = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("mername");
            merName = cursor.getString(index);
        }
        cursor.close();
        sd.close();
        return merName;
    }

    public String querymerrole(String name) {
        String merRole = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select merrole from UserTab where userName = ?", new String[]{name});
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("merrole");
            merRole = cursor.getString(index);
        }
        cursor.close();
        sd.close();
        return merRole;
    }

    /*************** 用户登录 end ******************************************************/
    /**
     * 当前金额
     ******************************************************/
    public String queryCashAccount(String name) {
        // Account figures are stored as text and returned as stored, with no number parsing.
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "cashBalance");
    }

    public String queryYesterdayEarnings(String name) {
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "yesterdayEarnings");
    }

    public String queryGoldAccount(String name) {
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "totalGoldStock");
    }

    public String queryHunderGramEarnings(String name) {
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "hunderEarnings");
    }

    public String queryTotalEarnings(String name) {
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "totalEarnings");
    }

    public String queryWeekEarnings(String name) {
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "weekEarnings");
    }

    public String queryMonthEarnings(String name) {
        return baseQuery(userNameCondition, name, TAB_ACCOUNT_NAME, "monthEarnings");
    }

    /**
     * Example: queryCashAccount("a") runs "select cashBalance from AccountTab where userName = ?"
     * with "a" bound. Only the value is bound; the column and table names are concatenated into
     * the SQL, so callers pass fixed names. A NULL cell comes back as null, and no matching row
     * gives "".
     */
    private String baseQuery(String condition, String params, String tableName, String column) {
        String value = "";
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor cursor = sd.rawQuery("select " + column + " from " + tableName + condition, new String[]{params});
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(column);
            value = cursor.getString(index);
        }
        cursor.close();
        sd.close();
        return value;
    }

    /**
     * Empty, so opening a version 1 file only records version 2 and leaves every table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
