/*
 * Non-cancelable confirmation dialog that removes one entry from a QuickSpinnerAdapter. The
 * adapter and the row position are fixed when the dialog is built. Cancel only closes the dialog,
 * while confirm closes it and then deletes that position.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbevo.stsdk.login.adapter.QuickSpinnerAdapter;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class DeleteDialog extends Dialog {
    private Context mContext;
    private int position;
    private QuickSpinnerAdapter adapter;
    private Button cancel;
    private Button confirm;

    public DeleteDialog(Context context, int position, QuickSpinnerAdapter adapter) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext=context;
        this.position=position;
        this.adapter=adapter;
        // Back and outside taps do not close it, so the user has to pick one of the two buttons.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_delete"));
        initView();
    }

    private void initView() {
        cancel=findViewById(ResourceUtil.getId(mContext,"dialog_delete_cancel"));
        confirm=findViewById(ResourceUtil.getId(mContext,"dialog_delete_confirm"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the delete runs. The position used is the one
                // captured in the constructor and is not read again here.
                dismiss();
                adapter.delete(position);
            }
        });
    }
}
