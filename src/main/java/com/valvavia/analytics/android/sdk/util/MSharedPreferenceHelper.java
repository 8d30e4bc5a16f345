/*
 * Keeps one process-wide handle to a private preferences file and offers string and long reads and
 * writes on it. Writes go through apply(), so the new value is visible to reads at once and
 * reaches disk in the background.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计 SDK 自己的本地存储（设备 id key_dev_id、会话 id key_session_id_v2 等）
 */
public class MSharedPreferenceHelper {

    private static final String FILE_NAME = "valvavia_analytics";
    private static MSharedPreferenceHelper sInstance;
    private final SharedPreferences mSp;

    private MSharedPreferenceHelper(Context context) {
        // The application context is kept rather than the caller's, so the shared instance does
        // not hold an Activity alive.
        mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized MSharedPreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MSharedPreferenceHelper(context);
        }
        return sInstance;
    }

    /**
     * 没有该 key 时返回 ""
     */
    public String getStr(String key) {
        return mSp.getString(key, "");
    }

    public void putStr(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return mSp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
