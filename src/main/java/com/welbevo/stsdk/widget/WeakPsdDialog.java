/*
 * Modal two-button dialog in which each button dismisses the dialog and then reports the choice to
 * the OnDialogLister given to the constructor. Because the dialog is not cancelable, back presses
 * and taps outside do nothing, so the buttons are the user's way out.
 */
package com.welbevo.stsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class WeakPsdDialog extends Dialog {

    private Context mContext;


    private Button cancel;
    private Button confirm;
    private OnDialogLister lister;

    public WeakPsdDialog(Context context, OnDialogLister lister) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        this.lister = lister;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime. The content view must be set
        // before initView, or findViewById finds nothing.
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_weak_psd"));
        initView();
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext, "dialog_weak_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext, "dialog_weak_confirm"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                WeakPsdDialog.this.dismiss();
                lister.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeakPsdDialog.this.dismiss();
                lister.onConfirm();
            }
        });
    }


    public interface OnDialogLister {
        void onCancel();

        void onConfirm();
    }
}
