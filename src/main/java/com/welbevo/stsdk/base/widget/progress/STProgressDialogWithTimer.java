/*
 * setTimerText seeds the count and starts a one-second tick on the main-thread handler. Each tick
 * lowers and shows the count and reposts itself while time remains. It calls the listener once the
 * count reaches zero. onStop cancels any pending tick.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 带倒计时的进度框：p_timer 显示剩余秒数，每秒减一，到 0 时通知 OnTimerListener
 */
public class STProgressDialogWithTimer extends STProgressDialog {

    private OnTimerListener mOnTimerListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: 3 seconds shows 3秒, then 2秒, 1秒 and 0秒, and onTimerEnd runs right after 0秒
            // is shown.
            mCount--;
            showCount();
            if (mCount > 0) {
                mHandler.postDelayed(this, 1000);
            } else if (mOnTimerListener != null) {
                mOnTimerListener.onTimerEnd();
            }
        }
    };

    public STProgressDialogWithTimer(Context context) {
        super(context);
    }

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        mOnTimerListener = onTimerListener;
    }

    /**
     * 倒计时秒数，须在 show() 之前设置
     */
    public void setTimer(int seconds) {
        mTimer = seconds;
    }

    @Override
    protected void setTimerText(int pSeconds) {
        mCount = pSeconds;
        mTimerTv.setVisibility(View.VISIBLE);
        showCount();
        // Removing first keeps a repeated call from running two ticks at once.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    private void showCount() {
        mTimerTv.setText(mCount + "秒");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mTick);
    }

    public interface OnTimerListener {
        /**
         * 倒计时结束
         */
        void onTimerEnd();
    }
}
