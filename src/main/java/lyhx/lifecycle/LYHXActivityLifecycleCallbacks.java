/*
 * Works out whether the app is in the foreground by counting started activities. A count moving
 * from 0 to 1 sends a foreground notification, and a count moving from 1 to 0 sends a background
 * one, both through the shared status manager.
 */
package lyhx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import lyhx.app.LYHXAppStatusManager;

/**
 * @Description: 自定义Activity生命周期 用于判断app前后台切换
 */
public class LYHXActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    // 记录Activity启动数
    private int activityStartCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount++;
        // Only the first start fires. For example, A starts (count 1, notify), then B starts
        // (count 2, no notify).
        if (activityStartCount == 1){
            // 从后台切换到前台 发送消息
            Log.d("LYHX_DEBUG","Method onActivityStarted 从后台切到前台 Dispatch");
            LYHXAppStatusManager.getInstance().notifyAppStatusOnBecameForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        // With A and B started, stopping B leaves 1, and stopping A reaches 0, so the background
        // notification fires once.
        if (activityStartCount == 0){
            // 从前台切换到后台 发送消息
            Log.d("LYHX_DEBUG","Method onActivityStopped 从前台切到后台 Dispatch");
            LYHXAppStatusManager.getInstance().notifyAppStatusOnBecameBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
