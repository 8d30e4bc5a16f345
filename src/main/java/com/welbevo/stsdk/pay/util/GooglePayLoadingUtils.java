/*
 * Shows one shared progress dialog that cannot be cancelled during a Google Play purchase, and
 * makes sure it goes away. startLoading shows it and schedules a dismissal one minute later on a
 * main-thread handler. stopLoading dismisses it at once and clears that pending timeout. Dismissal
 * drops the static reference, so the next show builds a fresh dialog.
 */
package com.welbevo.stsdk.pay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welbevo.stsdk.http.widget.ProgressDialog;
import com.welbevo.stsdk.opensdk.platform.STSDK;

public class GooglePayLoadingUtils {
    /**
     * Set to null after a dismissal, so a later show builds the dialog on whatever activity the
     * SDK holds at that time.
     */
    private static ProgressDialog sProgressDialog;
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private static Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            dismissForbidLoading();
        }
    };


    /**
     * Timeout in milliseconds: 60000 ms is one minute.
     */
    private static final long MAX_LOADING_TIME = 60000;

    public static void startLoading() {
        try {
            showForbidLoading();
            // An earlier timeout is removed, so the minute counts from the latest call.
            sHandler.removeCallbacks(sRunnable);
            sHandler.postDelayed(sRunnable, MAX_LOADING_TIME);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stopLoading() {
        try {
            dismissForbidLoading();
            sHandler.removeCallbacks(sRunnable);
            // Also clears anything else posted to this handler; this class only ever posts
            // sRunnable.
            sHandler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void showForbidLoading() {
        try {
            Activity activity = STSDK.getInstance().getContext();
            if (sProgressDialog == null) {
                sProgressDialog = new ProgressDialog(activity);
            }
            sProgressDialog.setCancelable(false);
            sProgressDialog.setCanceledOnTouchOutside(false);
            sProgressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void dismissForbidLoading() {
        try {
            if (sProgressDialog != null && sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
                sProgressDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
