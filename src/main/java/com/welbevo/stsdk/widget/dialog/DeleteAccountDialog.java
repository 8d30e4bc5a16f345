/*
 * A two-button confirmation dialog that cannot be cancelled. Cancel and confirm each call the
 * matching method on onClickListener, if one is set, and then dismiss the dialog.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class DeleteAccountDialog extends BaseDialog {
    private Context mContext;
    private Button cancel;
    private Button confirm;

    public DeleteAccountDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        // The back key and outside taps do not close it, so one of the two buttons must be
        // pressed.
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_delete_account"));
        initView();
    }

    private void initView() {
        cancel =  findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel"));
        confirm =  findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    onClickListener.onCancel();
                }
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), while the dialog is still showing. With no
                // listener set, the button only closes the dialog.
                if (onClickListener!=null){
                    onClickListener.onConfirm();
                }
                dismiss();
            }
        });
    }
}
