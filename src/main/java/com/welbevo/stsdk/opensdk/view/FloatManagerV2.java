package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Process-wide holder that binds FloatService and forwards create/remove calls to its binder. One
 * instance is shared by all activities.
 */
public class FloatManagerV2 {

    private static FloatManagerV2 mFloatManagerV2;

    private ServiceConnection floatSConnection;
    private FloatService.FloatBinder mFloatBinder;

    private Activity mActivity;

    /**
     * Double-checked lazy init. The field is not volatile, so the second null check inside the
     * lock is what keeps two threads from each constructing an instance.
     */
    public static FloatManagerV2 getInstance() {
        if (mFloatManagerV2 == null) {
            synchronized (FloatManagerV2.class) {
                if (mFloatManagerV2 == null) {
                    mFloatManagerV2 = new FloatManagerV2();
                }
            }

        }

        return mFloatManagerV2;
    }

    private Intent floatServiceIntent;

    private boolean isCreateFloat = false;

    public FloatManagerV2() {

    }

    public void showFloat(Activity activity) {
        Log.i("HtmlView", "showFloat");
        mActivity = activity;
        // The connection and intent are built once and reused, so repeated showFloat calls rebind
        // with the same connection object. The callbacks read mActivity, so the most recent
        // activity passed in is the one the float is created on; once connected, a rebind does
        // not call onServiceConnected again, so the float is created here directly.
        if (floatSConnection == null) {
            mFloatBinder = null;
            floatServiceIntent = new Intent(activity, FloatService.class);
            floatSConnection = new ServiceConnection() {

                public void onServiceDisconnected(ComponentName name) {

                    if (mFloatBinder != null) {
                        mFloatBinder.removeFloat();
                    }

                }

                // Runs on the main thread after binding. It assumes the service returns a
                // FloatService.FloatBinder, otherwise the cast throws.
                public void onServiceConnected(ComponentName name, IBinder service) {

                    mFloatBinder = (FloatService.FloatBinder) service;
                    mFloatBinder.createFloat(mActivity);

                }
            };
        } else if (mFloatBinder != null) {
            mFloatBinder.createFloat(activity);
        }
        // Binding through the application context keeps the binding from being tied to this
        // activity's lifetime. destroyFloat must unbind through the same context.
        activity.getApplicationContext().bindService(floatServiceIntent, floatSConnection, Activity.BIND_AUTO_CREATE);
        isCreateFloat = true;
    }

    /**
     * Only unbinds when a connection exists, so a second call does nothing. Clearing the
     * connection makes the next showFloat build a fresh one; clearing the activity keeps no
     * finished one. Exceptions from unbinding are swallowed.
     */
    public void destroyFloat() {
        Log.i("HtmlView", "destroyFloat");
        try {
            if (floatSConnection != null) {
                mActivity.getApplicationContext().unbindService(floatSConnection);
                floatSConnection = null;
                floatServiceIntent = null;
                isCreateFloat = false;
                mActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
