/*
 * Loading dialog used by HttpSubscriber; it adds nothing, so it behaves exactly like
 * STProgressDialog.
 */
package com.welbevo.stsdk.http.widget;

import android.content.Context;

import com.welbevo.stsdk.base.widget.progress.STProgressDialog;

/**
 * 网络请求的加载框，沿用 SDK 的 STProgressDialog
 */
public class ProgressDialog extends STProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
