/*
 * Hides how a SharedPreferences editor gets saved behind one abstract save call. getInstance
 * lazily creates one shared helper whose save uses apply(), which updates memory at once and
 * writes to disk in the background, and every setter in SharePreferenceManager passes its editor
 * here.
 */
package com.welbevo.stsdk.base.manager;

import android.content.SharedPreferences;

public abstract class PreferenceHelper {

    private static PreferenceHelper sHelper;

    public static PreferenceHelper getInstance() {
        if (sHelper == null) {
            sHelper = new NewPreferenceHelper();
        }
        return sHelper;
    }

    public abstract void save(SharedPreferences.Editor editor);

    private static class NewPreferenceHelper extends PreferenceHelper {

        @Override
        public void save(SharedPreferences.Editor editor) {
            editor.apply();
        }

    }

    private static class OlderPreferenceHelper extends PreferenceHelper {

        @Override
        public void save(SharedPreferences.Editor editor) {
            editor.commit();
        }

    }
}
