/*
 * Gives every IActivityCallback method an empty body, so a subclass registered through
 * YFYSDK.setActivityCallback overrides only the lifecycle events it needs and leaves the rest as
 * no-ops.
 */
package com.selvabex.sdk;

import android.content.res.Configuration;

/**
 * IActivityCallback 的空实现，子类只覆盖需要的方法
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
