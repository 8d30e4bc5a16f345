/*
 * Holds the allowed play hours and one pending timeout on the main-thread handler. isLimit
 * compares the current hour with the stored bounds. start schedules a single task that, when time
 * runs out, either logs the user out or shows a dialog, and stop cancels it. Starting again
 * replaces any earlier task.
 */
package com.welbevo.stsdk.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.widget.dialog.InformationDialog;

import java.util.Calendar;

/**
 * 防沉迷：可玩时段（每天 elt 时起、egt 时止，服务端 allow 下发）与剩余游戏时间倒计时
 */
public class CountdownUtil {
    private static final String TAG = "CountdownUtil";
    private static volatile CountdownUtil sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEgt;
    private long mElt;
    private Runnable mTask;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CountdownUtil getInstance() {
        if (sInstance == null) {
            synchronized (CountdownUtil.class) {
                if (sInstance == null) {
                    sInstance = new CountdownUtil();
                }
            }
        }
        return sInstance;
    }

    public void setEgt(long egt) {
        this.mEgt = egt;
    }

    public void setElt(long elt) {
        this.mElt = elt;
    }

    /**
     * 当前不在可玩时段内；未下发时段时不限制
     */
    public boolean isLimit() {
        if (mEgt == 0 && mElt == 0) {
            return false;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Example: elt 8 and egt 22 limit play before 8:00 and from 22:00 on. If only one bound is
        // set, such as elt 8 with egt 0, every hour counts as limited.
        return hour < mElt || hour >= mEgt;
    }

    /**
     * time 毫秒后游戏时间用完：showTip 时弹出提示（游客可去实名认证或退出，其余确认后退出登录），否则直接退出登录
     */
    public void start(long time, boolean showTip, boolean isTourist) {
        // Cancels any earlier countdown, so only one task is pending.
        stop();
        mTask = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a later stop() does not try to remove a task that has already
                // run.
                mTask = null;
                LOG.i(TAG, "游戏时间已用完");
                // The activity is fetched when the task fires, not when it was scheduled, so the
                // dialog attaches to the screen current at that moment.
                Activity activity = STSDK.getInstance().getContext();
                if (!showTip) {
                    STSDK.getInstance().doLogout(activity);
                    return;
                }
                InformationDialog dialog = new InformationDialog(activity);
                dialog.setText("\u3000\u3000" + SDKMatrix.Hint);
                if (isTourist) {
                    dialog.setToAuth(true);
                    dialog.setShowLogout(true);
                } else {
                    dialog.setOnClickListener(new InformationDialog.OnClickListener() {
                        @Override
                        public void callback() {
                            STSDK.getInstance().doLogout(activity);
                        }
                    });
                }
                dialog.show();
            }
        };
        mHandler.postDelayed(mTask, time);
    }

    public void stop() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
    }
}
