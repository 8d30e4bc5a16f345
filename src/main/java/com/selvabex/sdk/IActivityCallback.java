/*
 * Lifecycle hooks that YFYSDK calls on each registered implementation, in registration order, from
 * its method of the same name.
 */
package com.selvabex.sdk;

import android.content.res.Configuration;

/**
 * 游戏主 Activity 的生命周期，由 YFYSDK 转给每个注册者
 */
public interface IActivityCallback {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
