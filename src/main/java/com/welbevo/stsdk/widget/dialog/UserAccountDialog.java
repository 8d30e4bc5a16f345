/*
 * Shows the signed-in user's account screen. It displays the current account name and whether a
 * phone, Facebook and Google account are linked, and it offers ways to link each one or change the
 * password. On open, initData asks the server for the user's binding state by passport and then
 * wires the views through initView. The result is kept in data, which every click handler reads
 * later. Facebook and Google linking go through ThirdLoginHelper's callback: its returned message
 * is posted to the server as an access token, and on success initData runs again to refresh the
 * rows.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.http.widget.ProgressDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.user.model.UserPhone;

import java.util.HashMap;

public class UserAccountDialog extends BaseDialog {

    private static final String TAG = "UserAccountDialog";
    private Context mContext;
    private BindPhoneDialog bindPhoneDialog;
    private BindDefaultPhoneDialog bindDefaultPhoneDialog;
    private ModifyPasswordTipDialog modifyPasswordTipDialog;
    /**
     * Last binding state returned by the server. It stays null until a check returns a body, and
     * it is handed as-is to the phone and password dialogs.
     */
    private UserPhone data;
    private RelativeLayout rl_float_bind_phone;
    private RelativeLayout rl_float_bind_facebook;
    private RelativeLayout rl_float_bind_google;
    private TextView float_tv_bind_phone;
    private TextView float_tv_bind_facebook;
    private TextView float_tv_bind_google;
    /**
     * These three are filled from manifest meta-data on each Google or Facebook click, then passed
     * to ThirdLoginHelper.init.
     */
    private String FB_APP_ID;
    private String FB_CLIENT_COKEN;
    private String GOOGLE_CLIENT_TOKEN;

    /**
     * Recreated by every initThirdLogin call. It is shown while a third-party login runs and
     * dismissed by either listener callback.
     */
    private ProgressDialog mProgressDialog;

    public UserAccountDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        // Back presses no longer close the dialog; the float_close view dismisses it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_account"));
        initData();
    }

    /**
     * With no user or an empty passport, the server check is skipped and only the views are wired.
     * The bind rows then keep their layout state and data keeps its previous value. This also runs
     * again after each successful bind to refresh the rows.
     */
    private void initData() {
        User user = UserManager.getInstance(mContext).getUser();
        if (user == null) {
            initView();
            return;
        }
        String passport = user.getPassport();
        if (TextUtils.isEmpty(passport)) {
            initView();
            return;
        }
        checkBindPhone(passport);
    }

    private void checkBindPhone(String passport) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        HttpService.getInstance()
                .checkBindAccount(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<UserPhone>() {
                    @Override
                    public void onSucceed(UserPhone data, String method) {
                        // Stored before the null check, so a null response also clears any earlier
                        // state held in data.
                        UserAccountDialog.this.data = data;
                        if (data == null) {
                            initView();
                            return;
                        }

                        // The views must be looked up first, because handleBindAccount works on
                        // the fields that initView assigns.
                        initView();
                        handleBindAccount(rl_float_bind_phone, float_tv_bind_phone, data.phone);
                        handleBindAccount(rl_float_bind_facebook, float_tv_bind_facebook, data.faceBookId);
                        handleBindAccount(rl_float_bind_google, float_tv_bind_google, data.googleId);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        STToast.show(mContext, exception.getMessage());
                        // A failed check still wires the views, so the close and password controls
                        // keep working.
                        initView();
                    }
                }));
    }

    /**
     * Marks one row as bound or unbound. An empty value shows the bind label, removes any icon and
     * leaves the row enabled. A non-empty value clears the text, shows the bound icon at the end
     * and disables the row. For example, phone "" gives an enabled row labelled for binding, while
     * googleId "123" gives a disabled row showing only the icon.
     */
    private void handleBindAccount(RelativeLayout rl, TextView textView, String data) {
        boolean empty = TextUtils.isEmpty(data);
        if (empty) {
            textView.setText("綁定");
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "icon_float_bind")),
                    null);
        }
        // A disabled row does not fire its click listener, so an account already linked cannot be
        // started again from here.
        rl.setEnabled(empty);
    }

    /**
     * Looks up every view and attaches all the click listeners. It can run several times for one
     * dialog, once per refresh, and each run replaces the listeners set by the previous one.
     */
    private void initView() {
        float_tv_bind_phone = findViewById(ResourceUtil.getId(mContext, "float_tv_bind_phone"));
        float_tv_bind_google = findViewById(ResourceUtil.getId(mContext, "float_tv_bind_google"));
        float_tv_bind_facebook = findViewById(ResourceUtil.getId(mContext, "float_tv_bind_facebook"));

        rl_float_bind_phone = findViewById(ResourceUtil.getId(mContext, "rl_float_bind_phone"));
        rl_float_bind_google = findViewById(ResourceUtil.getId(mContext, "rl_float_bind_google"));
        rl_float_bind_facebook = findViewById(ResourceUtil.getId(mContext, "rl_float_bind_facebook"));
        TextView tvCurrentAccount = findViewById(ResourceUtil.getId(mContext, "float_current_account"));
        TextView tvAccountModifyPassword = findViewById(ResourceUtil.getId(mContext, "float_account_modify_password"));
        User user = UserManager.getInstance(mContext).getUser();
        // The account label is set only when a user exists; otherwise it keeps its layout text.
        if (user != null) {
            tvCurrentAccount.setText("當前帳號：" + user.getShow_user());
        }
        tvAccountModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known phone the user gets the tip dialog. With a phone on record, the
                // default-phone dialog opens in change-password mode.
                if (data == null || TextUtils.isEmpty(data.phone)) {
                    modifyPasswordTipDialog = new ModifyPasswordTipDialog(mContext);
                    modifyPasswordTipDialog.setData(data); // its BindPhoneDialog sends the code for data.passport
                    modifyPasswordTipDialog.show();
                } else {
                    bindDefaultPhoneDialog = new BindDefaultPhoneDialog(mContext);
                    bindDefaultPhoneDialog.setModifyPwd(true);
                    bindDefaultPhoneDialog.setData(data);
                    bindDefaultPhoneDialog.setOnBindPhoneListener(new BindDefaultPhoneDialog.OnBindPhoneListener() {
                        @Override
                        public void onModifyPwd() {
                            // Closes this account screen once the password change reports back;
                            // the bind callback does nothing here.
                            dismiss();
                        }

                        @Override
                        public void onBind() {

                        }
                    });
                    bindDefaultPhoneDialog.show();
                }
            }
        });

        findViewById(ResourceUtil.getId(mContext, "float_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rl_float_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each click. Both of its callbacks re-run initData, so
                // the phone row shows the new state.
                bindPhoneDialog = new BindPhoneDialog(mContext);
                bindPhoneDialog.setModifyPwd(false);
                bindPhoneDialog.setData(data);
                bindPhoneDialog.setOnBindPhoneListener(new BindPhoneDialog.OnBindPhoneListener() {
                    @Override
                    public void onBind() {
                        initData();
                    }

                    @Override
                    public void onModifyPwd() {
                        initData();
                    }
                });
                bindPhoneDialog.show();
            }
        });
        rl_float_bind_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initThirdLogin must run first, because it sets up the helper and creates the
                // progress dialog that the next call shows.
                initThirdLogin();
                googleQuickImgClick();
            }
        });
        rl_float_bind_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initThirdLogin();
                faceBookQuickImgClick();
            }
        });
    }

    /**
     * Initialises ThirdLoginHelper with the Facebook app id, Facebook client token and Google
     * client token read from manifest meta-data. It then points the helper's callback at this
     * dialog and builds a non-cancelable progress dialog.
     */
    private void initThirdLogin() {
        FB_APP_ID = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_COKEN = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "GOOGLE_CLIENT_TOKEN");
        ThirdLoginHelper.getInstance().init(FB_APP_ID, FB_CLIENT_COKEN, GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
    }

    private void faceBookQuickImgClick() {
        // The cast requires the dialog's context to be an Activity; any other context throws
        // ClassCastException here. The progress dialog is shown only when the app is installed and
        // the login has been started.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            mProgressDialog.show();
        } else {
            STToast.show(mContext, "請先安裝最新FaceBook");
        }
    }

    private void googleQuickImgClick() {
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            ThirdLoginHelper.getInstance().loginGg((Activity) mContext);
            mProgressDialog.show();
        } else {
            STToast.show(mContext, "請先安裝最新Google");
        }
    }

    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String msg, ThirdLoginType loginType) {
                LOG.i(TAG, msg);
                mProgressDialog.dismiss();
                if (loginType == ThirdLoginType.FB) {
                    try {
                        bindFaceBook(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        mProgressDialog.dismiss();
                        STToast.show(mContext, msg);
                    }
                } else if (loginType == ThirdLoginType.GG) {
                    try {
                        bindGoogle(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        mProgressDialog.dismiss();
                        STToast.show(mContext, msg);
                    }
                }
            }

            @Override
            public void onLoginFalied(int code, String msg, ThirdLoginType loginType) {
                LOG.i(TAG, msg);
                mProgressDialog.dismiss();
                STToast.show(mContext, msg);
            }
        };
    }

    /**
     * Posts the Facebook token together with the temporary id and game code, authorised by the
     * stored session token. A non-null response counts as success: it shows a toast and re-runs
     * initData so the Facebook row turns disabled. A null response does nothing visible.
     */
    private void bindFaceBook(String access_token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tmp_id", Constants.getTmpId());
        map.put("access_token", access_token);
        map.put("game_code", Constants.getGameId());
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .bindFaceBook(token, map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        if (data == null) {
                            return;
                        }
                        STToast.show(mContext, "綁定成功");
                        initData();
                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        STToast.show(mContext, exception.getMessage());
                    }
                }));
    }

    /**
     * Same request shape and handling as bindFaceBook, sent to the Google bind endpoint instead.
     */
    private void bindGoogle(String access_token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tmp_id", Constants.getTmpId());
        map.put("access_token", access_token);
        map.put("game_code", Constants.getGameId());
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .bindGoogle(token, map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        if (data == null) {
                            return;
                        }
                        STToast.show(mContext, "綁定成功");
                        initData();
                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        STToast.show(mContext, exception.getMessage());
                    }
                }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared helper's listener, so login results that arrive after this dialog
        // leaves the window no longer call into it.
        ThirdLoginHelper.getInstance().setThirdLoginListener(null);
    }
}
