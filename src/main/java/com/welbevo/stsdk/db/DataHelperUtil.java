/*
 * Stores and reads remembered login accounts in the User table of the SQLite database that
 * MyDatabaseHelper creates. One SQLiteDatabase handle per instance is opened by open and reused by
 * each query. update and queryPassportByToken call open themselves. Rows are keyed by uid and
 * stamped with the write time, and reads sort newest first.
 */
package com.welbevo.stsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvavia.dl.utils.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the local User table that keeps remembered accounts; open must run first, because
 * write, delete, selectAll and close use db without opening it.
 */
public class DataHelperUtil{
    private Context context;
    private MyDatabaseHelper dbHelper;
    /**
     * Null until open succeeds; after that it is shared by every query below.
     */
    private SQLiteDatabase db;
    private static String TAG = "DataHelperUtil";
    public DataHelperUtil(Context context) {
        this.context = context;
    }

    /**
     * Opens the database lazily, once per instance; later calls do nothing while db is set, and an
     * open failure is only logged, leaving db null so the next call tries again.
     */
    public void open() {
        try {
            if (db == null) {
                dbHelper = new MyDatabaseHelper(context, 1);
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close(){
        db.close();
    }

    public void write(String uid, String displayName, String token, String loginType, String passport,String password) {
        // Only the identifying fields are logged; the token and password are left out.
        LOG.i(TAG," uid = " + uid + " showUser = " + displayName + " loginType = " + loginType + " passport = " + passport);
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("showUser", displayName);
        values.put("token", token);
        values.put("loginType", loginType);
        values.put("passport", passport);
        values.put("password", password);
        // Write time in milliseconds. selectAll and queryPassportByToken sort on it in descending
        // order, so the latest write comes first.
        values.put("time", System.currentTimeMillis());
        // replace removes any row with the same uid primary key and then inserts this one, so
        // writing one account twice leaves a single row with the newest values and time.
        db.replace("User", null, values);
    }

    public void delete(String uid) {
        db.delete("User", "uid = ?", new String[]{uid});
    }

    public void update(String passport) {
        open();
        ContentValues values = new ContentValues();
        // Blanks the token of every row with this passport instead of deleting the rows, so the
        // accounts stay listed; the logged count is the number of rows changed.
        values.put("token", "");
        int count = db.update("User", values, "passport = ?", new String[]{passport});
        LOG.i("id ", "" + count);
    }

    public String queryPassportByToken(String token) {
        open();
        Cursor cursor = db.query("User", new String[]{"passport"},
                "token = ?", new String[]{token}, null, null, "time desc");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String passport = cursor.getString(cursor.getColumnIndex("passport"));
                LOG.i(TAG, "passport = " + passport);
                cursor.close();
                return passport;
            }
            cursor.close();
        }
        return "";
    }

    public List<DBUserBean> selectAll() {
        Cursor cursor = db.query("User", null,
                "uid is not null", null, null, null, "time desc");
        // An empty table gives an empty list; null is returned only when the query gives no
        // cursor.
        if (cursor != null) {
            List<DBUserBean> dataList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String showUser = cursor.getString(cursor.getColumnIndex("showUser"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                String loginType = cursor.getString(cursor.getColumnIndex("loginType"));
                String passport = cursor.getString(cursor.getColumnIndex("passport"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                DBUserBean userBean = new DBUserBean();
                userBean.setUid(uid);
                userBean.setShowUser(showUser);
                userBean.setToken(token);
                userBean.setLoginType(loginType);
                userBean.setPassport(passport);
                userBean.setPassword(password);
                dataList.add(userBean);
            }
            cursor.close();
            return dataList;
        }
        return null;
    }
}
