package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Bound service that owns the float ball. FloatManagerV2 binds it and asks its binder to create
 * the ball on an activity; unbinding (FloatManagerV2.destroyFloat) takes the ball away.
 */
public class FloatService extends Service {

    /**
     * At most one ball exists at a time. The field is null when none is shown.
     */
    private FloatViewV2 floatView;

    private final FloatBinder mBinder = new FloatBinder();

    public class FloatBinder extends Binder {

        /**
         * A ball already shown (e.g. on an earlier activity) is removed first, so only one exists.
         */
        public void createFloat(Activity activity) {
            Log.i("HtmlView", "createFloat");
            removeFloat();
            floatView = new FloatViewV2(activity);
        }

        public void removeFloat() {
            if (floatView != null) {
                // The field is cleared after removal, so a repeat call, or onUnbind after
                // removeFloat, does nothing.
                floatView.removeFloatView();
                floatView = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // onServiceDisconnected does not run on a normal unbind, so the ball is removed here
    @Override
    public boolean onUnbind(Intent intent) {
        mBinder.removeFloat();
        // The default returns false, so onRebind is not called on a later bind.
        return super.onUnbind(intent);
    }
}
