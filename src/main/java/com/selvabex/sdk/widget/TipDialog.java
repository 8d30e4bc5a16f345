/*
 * Shows a dialog that cannot be dismissed by the user. It has a scrollable message and one retry
 * button, built from a layout resolved by name. A click dismisses the dialog and then calls the
 * listener from setDialogListener. The listener is read only at click time, so it may be set
 * before or after showDialog.
 */
package com.selvabex.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvabex.sdk.utils.DisplayUtils;
import com.selvabex.sdk.utils.ResourceUtils;

/**
 * Tip对话框 提示弹窗（提示内容+button）
 */
public class TipDialog {

    protected Context mContext;
    protected TipsDialogListener dialogListener;

    public TipDialog(Context context) {
        mContext = context;
    }

    public AlertDialog showDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);

        // The layout, view ids and string are resolved by resource name at run time through
        // ResourceUtils.
        final View layout = View.inflate(mContext, ResourceUtils.getLayoutIdentifier("dialog_init_failed_yfy",mContext), null);
        final TextView tipButton = layout.findViewById(ResourceUtils.getIdIdentifier("tip_button", mContext));
        final TextView tipContent = layout.findViewById(ResourceUtils.getIdIdentifier("tip_content", mContext));

        tipContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipButton.setText(mContext.getResources().getString(ResourceUtils.getStringIdentifier("init_retry", mContext)));
        tipButton.setSelected(true);

        // With null or empty content, the layout's own text for tip_content stays.
        if (!TextUtils.isEmpty(content)) {
            tipContent.setText(content);
        }

        builder.setView(layout);
        // Back presses and outside touches are ignored, so the button is the only way to close the
        // dialog.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        // If show fails, the exception is printed and the dialog is still returned, with the click
        // handler wired.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exceptions from the listener are caught, so a failing callback does not crash
                // the click handler.
                try {
                    if (dialogListener != null) {
                        dialogListener.buttonClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return  dialog;
    }

    public TipDialog setDialogListener(TipsDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    /**
     * Centers the dialog at 75% of the display width, for example 810 px on a 1080 px display. It
     * also clears the window background so the layout's own background shows.
     */
    protected void setDialogWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            int windowWidth = (int)(DisplayUtils.width() * 0.75);
            dialog.getWindow().setLayout(windowWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setAttributes(params);
            //取消默认的窗体背景
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public interface TipsDialogListener {
        public void buttonClick();
    }

}
