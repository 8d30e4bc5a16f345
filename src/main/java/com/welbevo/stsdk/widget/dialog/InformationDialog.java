/*
 * Non-cancelable message dialog that is set up through setters before it is shown, because
 * initView reads the text, flags, button label and type once in onCreate. The main button does one
 * of two things, chosen by isToAuth. It either opens VerifiedActivity with the stored type, or
 * logs out if isExit is set and then runs the caller's callback. An optional logout button, shown
 * together with its divider view, logs out through the STSDK singleton.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;

public class InformationDialog extends Dialog {

    private TextView tv;
    private Button btn;
    /**
     * Refers to the nested OnClickListener interface below, which shadows the one Dialog inherits
     * from DialogInterface.
     */
    private OnClickListener onClickListener;
    private Context mContext;
    private String text;
    private boolean isToAuth=false;
    private boolean isExit=false;
    private boolean isShowLogout=false;
    private boolean isDoLogin=false;
    private View view;
    private Button logoutBtn;
    private String btnText;
    private String type="";

    public InformationDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        this.mContext=context;
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_information"));
        initView();
    }
    private void initView() {

        tv=findViewById(ResourceUtil.getId(mContext,"dialog_information_tv"));
        btn=findViewById(ResourceUtil.getId(mContext,"dialog_information_btn"));
        logoutBtn=findViewById(ResourceUtil.getId(mContext,"dialog_information_btn_logout"));
        view=findViewById(ResourceUtil.getId(mContext,"dialog_information_view"));
        tv.setText(text);
        // The logout button and the divider view are shown or hidden together.
        if (isShowLogout){
            logoutBtn.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else {
            logoutBtn.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Logs out with the singleton's stored context rather than this dialog's, using
                // the one-argument doLogout instead of the two-argument form the main button uses.
                STSDK.getInstance().doLogout(STSDK.getInstance().getContext());
                if (isDoLogin){

                }
            }
        });


        // In auth mode the main button opens VerifiedActivity with pageMode 0 and the type string,
        // which defaults to empty. isExit and the callback play no part in this mode.
        if(isToAuth){
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("pageMode", 0);
                    intent.putExtra("type", type);
                    intent.setClass(mContext, VerifiedActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }else {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    // Set by setDoLogout. The logout passes false as the second argument to
                    // doLogout.
                    if (isExit){
                        STSDK.getInstance().doLogout(STSDK.getInstance().getContext(),false);
                    }

                    if (isDoLogin){

                    }

                    // Errors thrown by the callback are caught and printed, so a failing listener
                    // does not escape the click handler.
                    try {
                        if (onClickListener!=null){
                            onClickListener.callback();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }

        // The layout's own label is kept when btnText is null or empty.
        if (btnText!=null&&!btnText.equals("")){
            btn.setText(btnText);
        }
    }

    /**
     * Like the other setters, this only takes effect if called before the dialog is first shown,
     * since onCreate reads the value once.
     */
    public void setToAuth(boolean toAuth) {
        isToAuth = toAuth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setDoLogout(boolean isExit){
        this.isExit=isExit;
    }

    public void setShowLogout(boolean isShowLogout){
        this.isShowLogout=isShowLogout;
    }

    public void setDoLogin(boolean isDoLogin){
        this.isDoLogin=isDoLogin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        public void callback();
    }
}
