/*
 * Shows a centered, untitled progress dialog with a spinner, a message and a timer view. Message
 * text given before onCreate is held in mMessage and applied once the views are inflated. A
 * non-null mProgress is how the setters tell that inflation has happened.
 */
package com.selvabex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvabex.sdk.utils.ResourceUtils;

/**
 * 定制一个显示消息的对话框（带进度条）
 */
public class YFYProgressDialog extends Dialog {

    protected ProgressBar mProgress;
    protected TextView mMessageView;
    protected TextView mTimerTv;
    /**
     * Holds the message only until onCreate. After that, setters write to mMessageView directly.
     */
    private CharSequence mMessage;

    /**
     * When positive, onCreate passes it to setTimerText. Here setTimerText only returns this, and
     * subclasses can override it.
     */
    protected int mTimer;
    protected int mCount;

    public YFYProgressDialog(Context context) {
        this(context, ResourceUtils.getStyleId(context,"Theme_Dialog_Progress"));
    }

    private YFYProgressDialog(Context context, int themeResId) {
        super(context, ResourceUtils.getStyleId(context,"Theme_Dialog_Progress"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        getWindow().setGravity(Gravity.CENTER);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(ResourceUtils.getDrawableId(context,"bg_dialog_window_yfy"));
        View view = inflater.inflate(ResourceUtils.getLayoutId(context,"view_progress_dialog_yfy"),null,false);

        mProgress = view.findViewById(ResourceUtils.getId(context,"progress"));
        mMessageView = view.findViewById(ResourceUtils.getId(context,"p_message"));
        mTimerTv = view.findViewById(ResourceUtils.getId(context,"p_timer"));

        getWindow().setContentView(view);

        // Replays text set before the dialog was created, now that mMessageView exists.
        if (mMessage != null) {
            setMessage(mMessage);
        }

        if (mTimer > 0) {
            setTimerText(mTimer);
        }

        super.onCreate(savedInstanceState);
    }

    public YFYProgressDialog setMessage(CharSequence message) {
        // mMessageView is set together with mProgress in onCreate, so a non-null mProgress is
        // taken to mean both views are available.
        if (mProgress != null) {
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        }
        else {
            mMessage = message;
        }
        return this;
    }

    public YFYProgressDialog resetMessage(CharSequence message) {
        if (null != mProgress) {
            // Unlike setMessage, this hides the spinner, leaving only the message text visible.
            mProgress.setVisibility(View.GONE);
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        }
        else {
            mMessage = message;
        }
        return this;
    }

    protected YFYProgressDialog setTimerText(int time) {
        return this;
    }

    /**
     * 隐藏进度条，在消息上方显示图标
     */
    public YFYProgressDialog setMessageDrawable(Drawable drawable) {
        // This acts only after onCreate. Before that, the call changes nothing and the drawable is
        // not stored.
        if(mProgress != null){
            mProgress.setVisibility(View.GONE);
            // Padding is in pixels. The drawable goes in the top slot, so it appears above the
            // text.
            mMessageView.setCompoundDrawablePadding(12);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        return this;
    }
}
