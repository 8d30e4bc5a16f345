/*
 * Shows a non-cancelable prompt with cancel and confirm buttons. Both buttons first notify the
 * inherited click listener, if one is set. Confirm then opens a BindPhoneDialog in modify-password
 * mode, passing the UserPhone and bind listener held here. setData and setOnBindPhoneListener must
 * be called before confirm is tapped, because both values are read only at that moment.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.UserPhone;

public class ModifyPasswordTipDialog extends BaseDialog{

    private static final String TAG = "ModifyPasswordTipDialog";
    private Context mContext;
    private Button cancel;
    private Button confirm;

    private BindPhoneDialog bindPhoneDialog;
    private BindPhoneDialog.OnBindPhoneListener onBindPhoneListener;
    private UserPhone data;

    public ModifyPasswordTipDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_float_modify_password_tip"));
        initView();
    }

    public BindPhoneDialog.OnBindPhoneListener getOnBindPhoneListener() {
        return onBindPhoneListener;
    }

    public void setOnBindPhoneListener(BindPhoneDialog.OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext,"dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext,"dialog_delete_confirm"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                // The new dialog is built and shown before this one dismisses itself, so the user
                // moves straight into the phone-binding step; a null data or listener is passed
                // through as it is.
                bindPhoneDialog = new BindPhoneDialog(mContext);
                bindPhoneDialog.setOnBindPhoneListener(onBindPhoneListener);
                bindPhoneDialog.setModifyPwd(true);
                bindPhoneDialog.setData(data);
                bindPhoneDialog.show();

                dismiss();
            }
        });
    }

    public void setData(UserPhone data) {
        this.data = data;
        LOG.i(TAG,"data" + data);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
