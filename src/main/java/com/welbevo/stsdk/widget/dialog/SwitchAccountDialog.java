/*
 * Shows a non-cancelable confirmation with two buttons. Each button notifies the click listener
 * inherited from BaseDialog, when one is set, and then dismisses the dialog. The listener
 * therefore decides what happens next, and these buttons are the only way to close it.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class SwitchAccountDialog extends BaseDialog{

    private Context mContext;
    private Button cancel;
    private Button confirm;

    public SwitchAccountDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_float_switch_account"));
        initView();
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext,"dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext,"dialog_delete_confirm"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before dismiss, so its callback runs while the dialog
                // is still showing.
                if(onClickListener != null){
                    onClickListener.onCancel();
                }
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null){
                    onClickListener.onConfirm();
                }
                dismiss();
            }
        });
    }
}
