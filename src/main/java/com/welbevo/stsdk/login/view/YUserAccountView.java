/*
 * Shows the signed-in account in a floating panel, lets the user bind a phone, Google or Facebook
 * identity, change the password or start account deletion, and reloads itself after each
 * successful change. initData reads the stored user and queries the server for the user's
 * bindings; the result is kept in data, and initView reads it to decide what each row shows and
 * what the password and phone dialogs receive. Google sign-in runs through mGoogleSignInClient and
 * comes back in onActivityResult, which hands the outcome to ThirdLoginHelper. That helper's
 * listener then posts the token to the matching bind endpoint, and on success the panel is rebuilt
 * through initData.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.GGLogin;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.widget.dialog.BaseDialog;
import com.welbevo.stsdk.widget.dialog.BindDefaultPhoneDialog;
import com.welbevo.stsdk.widget.dialog.BindPhoneDialog;
import com.welbevo.stsdk.widget.dialog.DeleteAccountDialog;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordTipDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 用户管理
 */
public class YUserAccountView extends BaseView {
    private static final String TAG = "YUserAccountView";
    private Context mContext;
    private View convertView;

    /**
     * Last result of checkBindPhone. It stays null until that call succeeds, or when the server
     * returns no body, and the click handlers in initView read it to choose which dialog to open.
     */
    private UserPhone data;

    private String FB_APP_ID;
    private String FB_CLIENT_COKEN;
    private String GOOGLE_CLIENT_TOKEN;
    private ModifyPasswordTipDialog modifyPasswordTipDialog;
    private BindPhoneDialog bindPhoneDialog;
    private TextView float_tv_bind_phone;
    private TextView float_tv_bind_google;
    private TextView float_tv_bind_facebook;
    private RelativeLayout rl_float_bind_phone;
    private RelativeLayout rl_float_bind_google;
    private RelativeLayout rl_float_bind_facebook;
    private Disposable pCodeDisposable;
    /**
     * Set to true once any Google sign-in result arrives, either in onActivityResult or in the
     * listener's Google branch. It is never reset to false.
     */
    private boolean hasGoogleResult = false;
    private BindDefaultPhoneDialog bindDefaultPhoneDialog;
    private DeleteAccountDialog deleteAccountDialog;

    /**
     * Reads the Facebook app id, Facebook client token and Google client id from manifest
     * meta-data, then builds the Google client here, because mGoogleSignInClient is final and must
     * be assigned in the constructor.
     */
    public YUserAccountView(Context context) {
        super(context);
        LOG.i(TAG, "構造函數");
        this.mContext = context;
        FB_APP_ID = DeviceUtil.getMeteData(context, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_COKEN = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "GOOGLE_CLIENT_TOKEN");
        GoogleSignInOptions gso;
        // Requests email, id, profile and an ID token for GOOGLE_CLIENT_TOKEN, so the account
        // returned later carries the ID token that onActivityResult forwards.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(GOOGLE_CLIENT_TOKEN)
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * If a Google account from an earlier session is still cached, its details are logged and it
     * is signed out. The next bind then shows the account picker instead of reusing that account.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        Log.d(TAG, "onStart: " + (account == null));
        if (null != account) {
            String personName = account.getDisplayName();
            String personGivenName = account.getGivenName();
            String personFamilyName = account.getFamilyName();
            String personEmail = account.getEmail();
            String personId = account.getId();
            Uri personPhoto = account.getPhotoUrl();
            LOG.i(TAG, "onStart: ---- personName is : " + personName + "\n" +
                    " personGivenName is : " + personGivenName + "\n" +
                    " personFamilyName is : " + personFamilyName + "\n" +
                    " personEmail is : " + personEmail + "\n" +
                    " personId is : " + personId + "\n" +
                    " personPhoto is : " + personPhoto);
            //  previous account already signed in
            signOut();
        }
    }


    /**
     * Fire-and-forget sign-out: the completion callback is tied to mBaseActvity and does nothing,
     * so no caller waits for the result.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mBaseActvity, new OnCompleteListener<Void>() {
                    @Override public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Starts the Google account picker from the host activity, because this view cannot receive
     * activity results by itself.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the activity and reaches onActivityResult below.
        mBaseActvity.startActivityForResult(signInIntent, GGLogin.REQUEST_CODE_GOOGLE_SIGN_IN_V2);
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mBaseActvity, new OnCompleteListener<Void>() {
                    @Override public void onComplete(Task<Void> task) {
                    }
                });
    }

    private final GoogleSignInClient mGoogleSignInClient;

    /**
     * Falls back to getContext() when the constructor got no context. It inflates the layout with
     * this view as the root, so every lookup on convertView finds children of this view, and then
     * loads the data.
     */
    @Override
    public void init(LayoutInflater inflater) {
        LOG.i(TAG, "init ");
        if (null == mContext) {
            mContext = this.getContext();
        }
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "dialog_float_account"), this);
        initData();
    }

    /**
     * Without a stored user or passport there is nothing to query, so only the rows and listeners
     * are set up. Otherwise the passport is shown, for example "abc" in float_current_account,
     * before the binding lookup starts.
     */
    private void initData() {

        User user = UserManager.getInstance(mContext).getUser();

        if (null == user) {
            initView();
            return;
        }
        String passport = user.getPassport();


        if (TextUtils.isEmpty(passport)) {
            initView();
            return;
        }

        if (null != user && !TextUtils.isEmpty(passport)) {
            TextView float_current_account = convertView.findViewById(ResourceUtil.getId(mContext, "float_current_account"));
            float_current_account.setText(passport);
        }
        // initView runs before the request so the panel is usable while checkBindPhone is in
        // flight. The callback runs initView again once data has been set.
        initView();
        //根据帐号查询信息
        checkBindPhone(passport);
    }

    /**
     * Asks the server which phone, Facebook and Google ids are bound to the passport.
     * FORBID_LOADING is passed as the loading-dialog flag for this request.
     */
    private void checkBindPhone(String passport) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        HttpService.getInstance().checkBindAccount(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(getContext(), IDialog.FORBID_LOADING, new SimpleNetResponseListener<UserPhone>() {
                    @Override
                    public void onSucceed(UserPhone bean, String method) {
                        // Stored before the null check, so a null body also clears any earlier
                        // result. The following initView then leaves every row in its default
                        // state.
                        data = bean;
                        if (null == bean) {
                            initView();
                            return;
                        }
                        // Each id is passed on its own, so a user with only a phone bound gets a
                        // disabled phone row and clickable Facebook and Google rows.
                        initView();
                        //初始化绑定信息
                        handleBindAccount(rl_float_bind_phone, float_tv_bind_phone, bean.phone);
                        handleBindAccount(rl_float_bind_facebook, float_tv_bind_facebook, bean.faceBookId);
                        handleBindAccount(rl_float_bind_google, float_tv_bind_google, bean.googleId);
                    }

                    // On failure the message is shown as a toast and the listeners are rebuilt
                    // with whatever data already held.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        STToast
                                .show(mContext, t.getMessage());
                        initView();
                    }
                }));
    }

    /**
     * An empty or null id means the identity is unbound: the row shows "綁定", drops its drawable
     * and stays clickable. Any other id hides the text, shows the icon_float_bind drawable on the
     * right and disables the row.
     */
    private void handleBindAccount(RelativeLayout rLyt, TextView textView, String account) {
        boolean enabled;
        if (TextUtils.isEmpty(account)) {
            //  邦定状态，如果有绑定，需要把箭头换掉
            textView.setText("綁定");
            textView.setCompoundDrawables(null, null, null, null);
            enabled = true;
        } else {
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mContext,
                            ResourceUtil.getDrawableId(mContext, "icon_float_bind"))
                    , null);
            enabled = false;
        }

        // A disabled RelativeLayout does not deliver clicks, so a bound identity cannot start a
        // second bind.
        rLyt.setEnabled(enabled);
    }

    /**
     * Looks up the views again and replaces every click listener on each call. It runs several
     * times per load, so the listeners must stay stateless apart from the fields they read when
     * clicked.
     */
    private void initView() {
        float_tv_bind_phone = convertView.findViewById(ResourceUtil.getId(mContext, "float_tv_bind_phone"));
        float_tv_bind_google = convertView.findViewById(ResourceUtil.getId(mContext, "float_tv_bind_google"));
        float_tv_bind_facebook = convertView.findViewById(ResourceUtil.getId(mContext, "float_tv_bind_facebook"));

        rl_float_bind_phone = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_bind_phone"));
        rl_float_bind_google = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_bind_google"));
        rl_float_bind_facebook = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_bind_facebook"));


        TextView float_current_account = convertView.findViewById(ResourceUtil.getId(mContext, "float_current_account"));

        RelativeLayout modifyLayout = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_account_modify_password"));
        RelativeLayout deleteLayout = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_account_delete"));
        // Each click builds a new DeleteAccountDialog and overwrites the field, so onDestroy can
        // only close the most recent one.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteAccountDialog = new DeleteAccountDialog(mContext);
                deleteAccountDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Opens the service page with page_type 2. With a service URL S and uid
                        // 42, the loaded address is S?uid=42&type=5.
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_type", 2);
                        String uid = UserManager.getInstance(mContext).getUser().getUid();
                        LOG.i(TAG, "uid = " + uid);
                        SDKMatrix.openWebActivity(mContext, bundle, SDKMatrix.configUrl.getService() + "?uid=" + uid + "&type=5");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                deleteAccountDialog.show();
            }
        });

        // When the binding lookup returned data, its passport replaces the label that initData set
        // from the stored user.
        if (null != data) {
            float_current_account.setText(data.passport);
        }

        //修改密码
        modifyLayout.setOnClickListener(new OnClickListener() {
            // The phone in data decides the path. A bound phone opens the phone-verification
            // dialog in modify-password mode, whose onModifyPwd closes this panel. With no data or
            // an empty phone, a tip dialog opens instead.
            @Override
            public void onClick(View v) {
                //如果已经绑定手机，则直接显示手机验证修改密码弹窗
                if (null != data && !TextUtils.isEmpty(data.phone)) {
                    bindDefaultPhoneDialog = new BindDefaultPhoneDialog(mContext);
                    bindDefaultPhoneDialog.setModifyPwd(true);
                    bindDefaultPhoneDialog.setData(data);
                    bindDefaultPhoneDialog.setOnBindPhoneListener(new BindDefaultPhoneDialog.OnBindPhoneListener() {
                        @Override
                        public void onModifyPwd() {
                            finish();
                        }

                        @Override
                        public void onBind() {

                        }
                    });
                    bindDefaultPhoneDialog.show();
                } else {
                    modifyPasswordTipDialog = new ModifyPasswordTipDialog(mContext);
                    modifyPasswordTipDialog.setOnBindPhoneListener(new BindPhoneDialog.OnBindPhoneListener() {
                        @Override
                        public void onModifyPwd() {

                        }

                        @Override
                        public void onBind() {
                            // After the tip dialog reports a bind, the whole panel reloads, so the
                            // phone row becomes disabled and data holds the new phone.
                            initData();
                        }
                    });
                    modifyPasswordTipDialog.setData(data);
                    modifyPasswordTipDialog.show();
                }

            }
        });
        // The close button is looked up on this view rather than on convertView. It is the same
        // tree, because the layout was inflated into this.
        ImageView float_btn_close = findViewById(ResourceUtil.getId(mContext, "float_close"));
        float_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // This row is only clickable while no phone is bound, because handleBindAccount disables
        // it otherwise. The dialog gets the current data, which may be null.
        rl_float_bind_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneDialog = new BindPhoneDialog(mContext);
                bindPhoneDialog.setModifyPwd(false);
                bindPhoneDialog.setData(data);
                bindPhoneDialog.setOnBindPhoneListener(new BindPhoneDialog.OnBindPhoneListener() {
                    @Override
                    public void onModifyPwd() {
                        // Both callbacks reload the panel. onBind also shows the "綁定成功" toast
                        // first.
                        initData();
                    }

                    @Override public void onBind() {
                        STToast.show(mContext, "綁定成功");
                        initData();
                    }
                });
                bindPhoneDialog.show();
            }
        });

        // Both third-party rows set up the helper again before each attempt, so the listener that
        // receives the result is always this view's latest one.
        rl_float_bind_google.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                initThirdLogin();
                googleQuickImgClick();
            }
        });

        rl_float_bind_facebook.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                initThirdLogin();
                faceBookQuickImgClick();
            }
        });

        // A row is shown only when SDKMatrix.login exists and its allow flag equals "1". A null
        // login or any other value, such as "0", hides the row.
        if (null != SDKMatrix.login && TextUtils.equals(SDKMatrix.login.getAllow_facebook(), "1")) {
            rl_float_bind_facebook.setVisibility(View.VISIBLE);
        } else {
            rl_float_bind_facebook.setVisibility(View.GONE);
        }
        if (null != SDKMatrix.login && TextUtils.equals(SDKMatrix.login.getAllow_google(), "1")) {
            rl_float_bind_google.setVisibility(View.VISIBLE);
        } else {
            rl_float_bind_google.setVisibility(View.GONE);
        }

    }


    /**
     * Passes the three meta-data values read in the constructor to the shared helper and installs
     * a new listener. It must run before loginFb or signIn, or the result will not reach this
     * view's bind calls.
     */
    private void initThirdLogin() {
        ThirdLoginHelper.getInstance()
                .init(FB_APP_ID, FB_CLIENT_COKEN, GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
    }

    private void startTimer() {
        //10秒内未收到 Google 结果则重新发起登录
        Observable.interval(0, 1, TimeUnit.SECONDS).take(10)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return (9 - aLong);
                    }
                })  //倒计时10秒
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pCodeDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LOG.i(TAG, "onNext " + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.i(TAG, "onError" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LOG.i(TAG, "onComplete");
                        if (!hasGoogleResult) {
                            dismissProgress();
                            googleQuickImgClick();
                        }
                    }
                });
    }


    /**
     * Disposes the countdown subscription only if it exists and is still active, and clears the
     * field so that a second call does nothing.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }


    /**
     * The cast requires mContext to be an Activity, otherwise it throws ClassCastException. When
     * Facebook is not installed, a toast asks the user to install it and the progress indicator is
     * dismissed.
     */
    private void faceBookQuickImgClick() {

        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "請先安裝最新FaceBook");
            dismissProgress();
        }
    }

    /**
     * Same install check as the Facebook path, for Google. If the check passes, the Google account
     * picker opens and the progress indicator shows until the listener dismisses it.
     */
    private void googleQuickImgClick() {
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            signIn();
            showProgres();
        } else {
            STToast.show(mContext, "請先安裝最新Google");
            dismissProgress();
        }
    }

    /**
     * Each result is first offered to the Facebook handler. The Google request code is then
     * decoded here, and the outcome is reported to the helper, which calls the listener installed
     * in initThirdLogin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdLoginHelper.getInstance().onActivityResultFb(requestCode, resultCode, data);
        LOG.i(TAG, "requestCode = " + requestCode);

        // signIn() starts the Google sign-in with this request code. Every other request code
        // falls through to the Facebook handler above only.
        if (requestCode == GGLogin.REQUEST_CODE_GOOGLE_SIGN_IN_V2) {
            // Marked before decoding, so any arrival counts as a result, even a failure.
            hasGoogleResult = true;
            Log.i(TAG, "setActivityResultGoogleV2");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Failure code -1 covers a missing task and a thrown ApiException. Code -2 is used
            // when the task yields no account.
            if (null == task) {
                Log.i(TAG, "task：null");
                ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                return;
            }
            try {
                // getResult throws ApiException when the user cancels or sign-in fails. On success
                // the account's ID token, not its id or email, is reported with code 200.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (null != account) {
                    Log.i(TAG, "account refresh");
                    Log.i(TAG, "Id:" + account.getId() +
                            "|Email:" + account.getEmail());
                    ThirdLoginHelper.getInstance().authSuccess(200, account.getIdToken(), ThirdLoginType.GG);
                } else {
                    ThirdLoginHelper.getInstance().authFailed(-2, "授權失敗", ThirdLoginType.GG);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                Log.i(TAG, "ApiException:" + e.getMessage());
                ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
            }
        }
    }

    /**
     * Success dismisses the progress indicator, then binds through the endpoint that matches the
     * login type. Failure dismisses it and shows the message that came with the callback.
     */
    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override public void onLoginSuccess(int code, String data, ThirdLoginType type) {
                LOG.i(TAG, "onLoginSuccess");
                dismissProgress();
                // An exception while starting the bind request is logged, and a toast shows the
                // callback's data string.
                if (type == ThirdLoginType.FB) {
                    try {
                        bindFaceBook(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, data);
                    }
                } else if (type == ThirdLoginType.GG) {

                    // Also set here, so a Google success delivered straight to the listener counts
                    // as a result.
                    hasGoogleResult = true;
                    try {
                        bindGoogle(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, data);
                    }
                }
            }

            @Override public void onLoginFalied(int code, String data, ThirdLoginType type) {
                LOG.i(TAG, data);
                dismissProgress();
                STToast.show(mContext, data);
            }
        };
    }

    /**
     * Sends the temporary id, the string received by the listener as access_token, and the saved
     * session token. A toast confirms the bind, and then the panel reloads.
     */
    private void bindFaceBook(String data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tmp_id", Constants.getTmpId());
        map.put("access_token", data);
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .bindFaceBook(token, map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object bean, String method) {
                        dismissProgress();
                        STToast
                                .show(mContext, "綁定成功");
                        // A null body still shows the success toast but skips the reload, so the
                        // Facebook row keeps its unbound state until the panel is opened again.
                        if (null == bean) {
                            return;
                        }
                        initData();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        STToast
                                .show(mContext, t.getMessage());
                        dismissProgress();
                    }
                }));
    }

    /**
     * Same flow as bindFaceBook, with the game code added to the request and the Google endpoint
     * called.
     */
    private void bindGoogle(String data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tmp_id", Constants.getTmpId());
        map.put("access_token", data);
        map.put("game_code", Constants.getGameId());
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance()
                .bindGoogle(token, map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object bean, String method) {
                        dismissProgress();
                        STToast
                                .show(mContext, "綁定成功");
                        if (null == bean) {
                            return;
                        }
                        initData();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        STToast
                                .show(mContext, t.getMessage());
                        dismissProgress();
                    }
                }));
    }


    /**
     * Stops the countdown subscription, then closes any of the four dialogs that are still
     * showing. A dialog that is not showing keeps its field reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
        if (null != modifyPasswordTipDialog && modifyPasswordTipDialog.isShowing()) {
            modifyPasswordTipDialog.dismiss();
            modifyPasswordTipDialog = null;
        }
        if (null != bindPhoneDialog && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }
        if (null != bindDefaultPhoneDialog && bindDefaultPhoneDialog.isShowing()) {
            bindDefaultPhoneDialog.dismiss();
            bindDefaultPhoneDialog = null;
        }
        if (null != deleteAccountDialog && deleteAccountDialog.isShowing()) {
            deleteAccountDialog.dismiss();
            deleteAccountDialog = null;
        }
    }
}
