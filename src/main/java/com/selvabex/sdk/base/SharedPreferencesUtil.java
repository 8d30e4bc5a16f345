/*
 * Stores notice-dialog state in the private "yfy_sdk" preference file: a filter time string, and
 * for each pop-up scene a map of read notice ids. One shared instance is built lazily from the
 * first context passed in. Writes are collected on an editor that is then handed to
 * PreferenceHelper to save. The read map is stored as a JSON array holding a single object, and
 * reading merges every object in that array back into an insertion-ordered map.
 */
package com.selvabex.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.utils.android.library.manager.SharePreferenceManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地保存工具
 */
public class SharedPreferencesUtil {
    private SharedPreferences mSharedPreferences;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile SharedPreferencesUtil _instance;

    private final String KET_NOTICE_FILTER_TIME = "KET_NOTICE_FILTER_TIME";
    private final String KET_NOTICE_HAVE_READ = "KET_NOTICE_HAVE_READ";

    private SharedPreferencesUtil(Context application) {
        mSharedPreferences = application.getSharedPreferences("yfy_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Only the first context ever passed is used; later calls return the existing instance and
     * ignore their argument. The second null check inside the lock stops two threads that both
     * passed the first check from each building an instance.
     */
    public static SharedPreferencesUtil getInstance(Context application) {
        if (_instance == null) {
            synchronized (SharePreferenceManager.class) {
                if (_instance == null) {
                    _instance = new SharedPreferencesUtil(application);
                }
            }
        }
        return _instance;
    }

    public String getFilterTime() {
        // Returns null when no filter time has been saved or after deleteFilterTime removed it.
        return mSharedPreferences.getString(KET_NOTICE_FILTER_TIME, null);
    }

    public void setFilterTime(String filterTime) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KET_NOTICE_FILTER_TIME, filterTime);
        PreferenceHelper.getInstance().save(editor);
    }

    public void deleteFilterTime() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(KET_NOTICE_FILTER_TIME);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * A null or empty map returns before writing, so any value already stored for the scene stays.
     * The key is the prefix joined to popScene, e.g. "login" gives "KET_NOTICE_HAVE_READlogin",
     * and {"12":"12","15":"15"} is stored as [{"12":"12","15":"15"}]. Any failure is only printed.
     */
    public void setHavaRead(LinkedHashMap<String, String> mapRead, String popScene) {
        try {
            if (mapRead == null || mapRead.size() == 0) {
                return;
            }
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> map : mapRead.entrySet()) {
                obj.put(map.getKey(), map.getValue());
            }
            jsonArray.put(obj);
            String readJsonStr = jsonArray.toString();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KET_NOTICE_HAVE_READ + popScene, readJsonStr);
            PreferenceHelper.getInstance().save(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored for the scene, when the array is empty, or when parsing
     * throws. Otherwise it returns the keys of every object in order, with each value read as a
     * string.
     */
    public LinkedHashMap<String, String> getHaveRead(String popScene) {
        try {
            String jsonStr = mSharedPreferences.getString(KET_NOTICE_HAVE_READ + popScene, null);
            if (jsonStr == null) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() == 0) {
                return null;
            }
            LinkedHashMap<String, String> numMap = new LinkedHashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                JSONArray nameArray = jsonObj.names();
                if (nameArray != null) {
                    for (int j = 0; j < nameArray.length(); j++) {
                        String key = nameArray.getString(j);
                        String value = jsonObj.getString(key);
                        numMap.put(key, value);
                    }
                }
            }
            return numMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
