/*
 * Centered progress dialog whose views are inflated from resources looked up by name through
 * ResourceUtil. The static show overloads build, configure and show a dialog in one call, and the
 * timer overload returns an STProgressDialogWithTimer instead. Calls made before onCreate has
 * inflated the views, such as setMessage, only store their values, and onCreate applies them once
 * the layout exists. mProgress being non-null is the sign that inflation has happened.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * Basic no frills dialog container.
 */
public class STProgressDialog extends Dialog {

    /**
     * Text held until onCreate creates mMessageView; onCreate then passes it to setMessage.
     */
    private CharSequence mMessage;
    protected TextView mMessageView;
    protected ProgressBar mProgress;
    protected TextView mTimerTv;

    /**
     * When above zero, onCreate passes it to setTimerText.
     */
    protected int mTimer;
    protected int mCount;

    public STProgressDialog(Context context) {
        // The dialog theme is found by the style name Theme_Dialog_Progress through ResourceUtil.
        this(context, ResourceUtil.getStyleId(context,"Theme_Dialog_Progress"));
    }

    private STProgressDialog(Context context, int theme) {
        super(context, ResourceUtil.getStyleId(context,"Theme_Dialog_Progress"));
    }

    /**
     * 创建并显示对话框.
     *
     * @param context
     *            the Context the Dialog should be associated with.
     *
     * @return Returns the dialog which was created.
     */
    public static STProgressDialog show(Context context, boolean cancelable) {
        // With a null message nothing is stored, so the message view keeps whatever the layout
        // gives it.
        return show(context, cancelable, null, null);
    }

    /**
     * 创建并显示对话框
     *
     * @param context
     *            the Context the Dialog should be associated with.
     * @param cancelable
     *            whether the dialog can be cancelled.
     */
    public static STProgressDialog show(Context context, boolean cancelable, String message) {
        return show(context, cancelable, message, null);
    }

    /**
     *
     * @param context
     *            the Context the Dialog should be associated with.
     * @param cancelable
     *            whether the dialog can be cancelled.
     * @param message
     *            the message in the dialog
     * @param cancelListener
     *            the cancel listener
     */
    public static STProgressDialog show(Context context, boolean cancelable, CharSequence message,
                                        DialogInterface.OnCancelListener cancelListener) {

        STProgressDialog dialog = new STProgressDialog(context);
        // Called before show(), so the views do not exist yet and the text only goes into
        // mMessage; show() runs onCreate on first display, and onCreate applies it.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();

        Window win = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        // The size is set after show(), once the window has its content; 120 and 110 are each
        // passed through STTools.dip2px. The timer overload skips this step and keeps the window's
        // own size.
        layoutParams.width = STTools.dip2px(context, 120.0F);
        layoutParams.height = STTools.dip2px(context, 110.0F);
        win.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * 创建并显示对话框
     *
     * @param context
     *            the Context the Dialog should be associated with.
     * @param cancelable
     *            whether the dialog can be cancelled.
     * @param timer
     *            时间
     * @param pTimerListner
     *            计时器结束监听.
     * @param message
     *            the message in the dialog
     * @param cancelListener
     *            the cancel listener
     */
    public static STProgressDialog show(Context context, boolean cancelable, int timer,
                                        STProgressDialogWithTimer.OnTimerListener pTimerListner, CharSequence message,
                                        DialogInterface.OnCancelListener cancelListener) {
        // Timer, listener and message are set before show(), so they are already in place when
        // onCreate runs.
        final STProgressDialogWithTimer dialog = new STProgressDialogWithTimer(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnTimerListener(pTimerListner);
        dialog.setTimer(timer);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // requestFeature throws once content has been added, so it is caught here, and it must
        // come before setContentView below.
        try {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception pE){
            pE.printStackTrace();
        }

        getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(context,"bg_dialog_window"));

        View vRootView = inflater.inflate(ResourceUtil.getLayoutId(context,"view_progress_dialog"), null, false);
        mProgress = vRootView.findViewById(ResourceUtil.getId(context,"progress"));
        mMessageView = vRootView.findViewById(ResourceUtil.getId(context,"p_message"));
        mTimerTv = vRootView.findViewById(ResourceUtil.getId(context,"p_timer"));

        getWindow().setContentView(vRootView);

        // Replays text stored by setMessage or resetMessage while the views did not exist.
        if (null != mMessage){
            setMessage(mMessage);
        }

        if (mTimer > 0){
            setTimerText(mTimer);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * 设置message.
     */
    public void setMessage(CharSequence message) {
        // Before onCreate, mProgress is null and the text is only stored; afterwards the message
        // view is made visible and updated at once.
        if (mProgress != null) {
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    public void resetMessage(CharSequence message){
        if (mProgress != null) {
            // Unlike setMessage this also hides the spinner, but before onCreate it only stores
            // the text and the spinner stays visible.
            mProgress.setVisibility(View.GONE);
            if (mMessageView.getVisibility() == View.GONE) {
                mMessageView.setVisibility(View.VISIBLE);
            }
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * 设置message中的图标.
     */
    public void setMessageDrawable(Drawable drawable) {
        // Hides the spinner and shows the drawable above the text with 12 px of padding; before
        // onCreate nothing is stored, so the call has no effect.
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
            mMessageView.setCompoundDrawablePadding(12);
            mMessageView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        }
    }

    /**
     * Empty in this class; onCreate calls it with mTimer when that is positive, so a subclass can
     * override it to fill mTimerTv.
     */
    protected void setTimerText(int pSeconds) {
    }

}
