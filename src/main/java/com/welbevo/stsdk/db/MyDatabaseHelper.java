/*
 * Creates and opens the SDK's SQLite file SDKData.db in a database folder under the app's files
 * directory, inside a folder named by the sdk_db string resource. The User table holds one row per
 * uid with display name, token, login type, passport, password and write time. Any version change
 * drops the table and creates it again empty.
 */
package com.welbevo.stsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.io.File;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final String CREATE_USER = "create table User("
            + "uid integer primary key,"
            + "showUser text,"
            + "token text,"
            + "loginType integer,"
            + "passport text,"
            + "password text,"
            + "time text)";
    private Context mContext;

    public MyDatabaseHelper(Context context, int version) {
        super(context, getMyDatabaseName(context), null, version);
        mContext = context;
    }

    private static String getMyDatabaseName(Context context) {
        // SQLiteOpenHelper gets a full path instead of a bare name, so the folders are created
        // here before the helper opens the file.
        String dataBasePath = context.getFilesDir() + "/" + ResourceUtil.getString(context, "sdk_db") + "/database/";
        File dataBaseDir = new File(dataBasePath);
        if (!dataBaseDir.exists()) { // DB路径不存在，创建。
            dataBaseDir.mkdirs();
        }
        dataBasePath += "SDKData.db";
        return dataBasePath;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists User");
        onCreate(db);
    }

}
