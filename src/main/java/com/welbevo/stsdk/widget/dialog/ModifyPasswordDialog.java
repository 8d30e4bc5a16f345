/*
 * Shows a non-cancelable dialog where the user types a new password twice and sends it to the
 * server as a password reset for the account set through setPassport. The confirm button checks
 * both fields locally before anything is sent. A successful response logs the user out and updates
 * the stored account and the saved visitor credentials. It then notifies OnModifyPasswordListener
 * and closes the dialog. Two text watchers keep the confirm button enabled only while both fields
 * hold non-blank text.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.Utils;

import java.util.HashMap;

public class ModifyPasswordDialog extends BaseDialog{

    private static final String TAG = "ModifyPasswordDialog";

    private Context mContext;

    private ImageView uPsdShowImg;
    private ImageView uNewPsdShowImg;
    private EditText findpds_new_psd_edit;
    private EditText findpds_new_psd_confirm_edit;
    private Button findpds_confirm_btn;
    /**
     * Called only after a successful reset, once logout and the storage updates have run, and only
     * if a listener was set.
     */
    private OnModifyPasswordListener onModifyPasswordListener;

    public void setOnModifyPasswordListener(OnModifyPasswordListener onModifyPasswordListener) {
        this.onModifyPasswordListener = onModifyPasswordListener;
    }

    /**
     * Account the reset is sent for. It is read when confirm is tapped, so setPassport must be
     * called before then; if it is still empty, confirm shows an error toast and no request is
     * made.
     */
    private String passport;
    /**
     * Trimmed new password, captured from the first field on each confirm tap.
     */
    private String password;

    public void setPassport(String passport) {
        this.passport = passport;
        LOG.i(TAG,"passport "+passport);
    }

    public ModifyPasswordDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        // The back key and taps outside do not close the dialog; only the close or back icons, or
        // a successful reset, dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_float_modify_password"));
        initView();
    }

    private void initView() {
        uPsdShowImg = findViewById(ResourceUtil.getId(mContext,"findpds_psd_img"));
        uNewPsdShowImg = findViewById(ResourceUtil.getId(mContext,"findpds_psd_confirm_img"));

        findpds_new_psd_edit = findViewById(ResourceUtil.getId(mContext,"findpds_new_psd_edit"));
        findpds_new_psd_confirm_edit = findViewById(ResourceUtil.getId(mContext,"findpds_new_psd_confirm_edit"));
        findpds_confirm_btn = findViewById(ResourceUtil.getId(mContext,"findpds_confirm_btn"));

        ImageView img_close = findViewById(ResourceUtil.getId(mContext,"float_close"));
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ImageView img_back = findViewById(ResourceUtil.getId(mContext,"float_back"));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        uPsdShowImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the visibility toggle the cursor is put back at the end of the text, so
                // the user keeps typing where they left off.
                Utils.switchPwdVisible(findpds_new_psd_edit,uPsdShowImg);
                findpds_new_psd_edit.setSelection(findpds_new_psd_edit.getText().length());
            }
        });

        uNewPsdShowImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.switchPwdVisible(findpds_new_psd_confirm_edit,uNewPsdShowImg);
                findpds_new_psd_confirm_edit.setSelection(findpds_new_psd_confirm_edit.getText().length());
            }
        });

        findpds_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: new password empty, confirm field empty, the two values differ, then no
                // passport. Both values are trimmed first, so input made only of spaces counts as
                // empty.
                password = findpds_new_psd_edit.getText().toString().trim();
                if(TextUtils.isEmpty(password)){
                    STToast.show(mContext,
                            ResourceUtil.getString(mContext,"login_new_psd_hint"));
                    return;
                }
                if (checkPassWord(password)){
                    return;
                }
                String passwordConfirm = findpds_new_psd_confirm_edit.getText().toString().trim();
                if(TextUtils.isEmpty(passwordConfirm)){
                    STToast.show(mContext,
                            ResourceUtil.getString(mContext,"login_new_psd_again_hint"));
                    return;
                }
                if (checkPassWord(passwordConfirm)){
                    return;
                }
                // For example, "abc1" and "abc2" show a mismatch message and send no request;
                // "abc1" and " abc1 " match, because both were trimmed.
                if (!TextUtils.equals(password,passwordConfirm)){
                    STToast.show(mContext,
                            Utils.formatShowContent("N","0","兩次輸入密碼不一致"));
                    return;
                }
                if (TextUtils.isEmpty(passport)){
                    STToast.show(mContext,
                            Utils.formatShowContent("N","0","用戶名為空"));
                    return;
                }

                resetPassword(passport,password);
            }
        });

        findpds_new_psd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LOG.i(TAG,"beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.i(TAG,"onTextChanged");
                // When Utils.checkNewNumber rejects the change, the watcher detaches itself while
                // it moves the cursor to the end, so that step cannot call back into this watcher,
                // then reattaches.
                if (!Utils.checkNewNumber(s,before)){
                    findpds_new_psd_edit.removeTextChangedListener(this);
                    findpds_new_psd_edit.setSelection(s.toString().length());
                    findpds_new_psd_edit.addTextChangedListener(this);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LOG.i(TAG,"afterTextChanged");
                String psd = findpds_new_psd_edit.getText().toString().trim();
                String psdConfirm = findpds_new_psd_confirm_edit.getText().toString().trim();
                // Both watchers apply the same rule, so the button state is right whichever field
                // was edited last. For example, "abc" with a confirm field of "  " stays disabled
                // because the trimmed confirm text is empty.
                findpds_confirm_btn.setEnabled(!TextUtils.isEmpty(psd) && !TextUtils.isEmpty(psdConfirm));
            }
        });

        findpds_new_psd_confirm_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LOG.i(TAG,"beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.i(TAG,"onTextChanged");
                if (!Utils.checkNewNumber(s,before)){
                    findpds_new_psd_confirm_edit.removeTextChangedListener(this);
                    findpds_new_psd_confirm_edit.setSelection(s.toString().length());
                    findpds_new_psd_confirm_edit.addTextChangedListener(this);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LOG.i(TAG,"afterTextChanged");
                String psd = findpds_new_psd_edit.getText().toString().trim();
                String psdConfirm = findpds_new_psd_confirm_edit.getText().toString().trim();
                findpds_confirm_btn.setEnabled(!TextUtils.isEmpty(psd) && !TextUtils.isEmpty(psdConfirm));
            }
        });

    }

    /**
     * Returns true, after showing a hint toast, when the value is empty; callers treat true as
     * "stop here".
     */
    private boolean checkPassWord(String pwd) {
        if (pwd.isEmpty()){
            STToast.show(mContext,
                    Utils.formatShowContent("N","0",
                            ResourceUtil.getString(mContext,"login_psd_hint")));
            return true;
        }
        return false;
    }

    /**
     * Sends the passport and the new password as a map to the reset endpoint, with schedulers
     * applied by ConvertSchedulers and the loading dialog turned off by IDialog.FORBID_LOADING.
     */
    private void resetPassword(final String passport, final String password){
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("password",password);
        paramsMap.put("passport",passport);
        HttpService.getInstance().ResetPassword(paramsMap)
                .compose(new ConvertSchedulers<>())
                .subscribe((new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        // On success the current session is logged out first, then the stored
                        // account is set to this passport in SDKMatrix and in the local database.
                        STSDK.getInstance().doLogout(mContext);
                        SDKMatrix.passport = passport;
                        new DataHelperUtil(mContext).update(passport);
                        //取得visitor账号信息
                        try {
                            // If the saved visitor account is the one just reset, its stored
                            // password is replaced so later visitor logins use the new one. A
                            // preference error is only printed, so the listener and the dismiss
                            // still run.
                            String visitorPassport = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
                            if(!TextUtils.isEmpty(visitorPassport) && TextUtils.equals(visitorPassport,passport)){
                                SharePreferenceManager.getInstance(mContext).setVisitorInfo(visitorPassport,password);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (onModifyPasswordListener != null){
                            onModifyPasswordListener.onResult();
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The dialog stays open on failure, so the user can correct the input and
                        // tap confirm again.
                        STToast.show(mContext,throwable.getMessage());
                    }
                })));

    }

    public interface OnModifyPasswordListener{
        void onResult();
    }
}
