/*
 * Dialog base class that adds only an optional OnClickListener with confirm and cancel callbacks,
 * which subclasses reach through the protected field.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    protected OnClickListener onClickListener;


    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}
