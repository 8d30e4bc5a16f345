/*
 * Saves and loads the floating-window configuration (FloatConfig) as JSON. setFloatData serializes
 * a config with Gson into a private SharedPreferences file. getFloatData reads it back and falls
 * back to the bundled preload.json asset when nothing has been saved. One instance, created by the
 * first getInstance call, holds the preferences and asset handles.
 */
package com.welbevo.stsdk.opensdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.base.util.file.FileUtils;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;

import java.io.InputStream;
import java.lang.reflect.Type;

public class FloatDataManager {
    private SharedPreferences mSharedPreferences;
    private AssetManager mAssetManager;
    private static final String PREF_FILE = "sdk_float_data";
    private static final String KEY_FLOAT_DATA = "float_data";

    private static final String PRELOAD_JSON = "preload.json";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FloatDataManager sInstance;

    private FloatDataManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        mAssetManager = context.getAssets();
    }

    /**
     * Only the first caller's Context is used; any later context is ignored.
     */
    public static FloatDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatDataManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatDataManager(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * A null config is ignored rather than clearing saved data; the editor is passed to
     * PreferenceHelper to commit instead of being committed here.
     */
    public void setFloatData(FloatConfig fc) {
        if (fc == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_FLOAT_DATA, new Gson().toJson(fc));
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Returns null when reading the asset or parsing fails; the exception is printed, not thrown.
     */
    public FloatConfig getFloatData() {
        // 从SharedPreferences中加载数据
        try {
            // Only a missing key leads to the asset; a stored empty string goes straight to Gson,
            // which returns null for it.
            String json = mSharedPreferences.getString(KEY_FLOAT_DATA, null);
            // 如果数据为空，读取assets路径下的文件
            if (json == null) {
                InputStream inputStream = mAssetManager.open(PRELOAD_JSON);
                StringBuilder jsonBuilder = FileUtils.readInputStream(inputStream, "UTF-8");
                json = jsonBuilder.toString();
            }
            // The TypeToken gives Gson the target type FloatConfig.
            Type type = new TypeToken<FloatConfig>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed JSON, ends at the return of null
            // below.
            e.printStackTrace();
        }
        return null;
    }
}
