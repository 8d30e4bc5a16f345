/*
 * Screen that sends a verification code for the account passed in the bundle's "userPhone" entry,
 * shows its masked phone number, and checks the code the user types. A code is requested once on
 * construction and again on each tap, after which the button stays disabled for a 60-tick
 * countdown. When the code input is complete, phoneVerify posts passport and code; a non-null
 * success opens a ModifyPasswordDialog whose result notifies OnModifyPwdListener and finishes the
 * host Activity. The context must be an Activity, because closing and finishing cast it. onDestroy
 * stops the countdown and dismisses any open dialog.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordDialog;
import com.welbevo.stsdk.widget.edit.VerCodeInputView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YBindDefaultPhoneView extends BaseView {
    private static final String TAG = "YBindPhoneView";
    private Context mContext;
    private Bundle mBundle;
    private View convertView;

    private TextView tv_get_code;
    private TextView tv_default_phone;
    private VerCodeInputView et_verify;
    private ImageView findpsd_close;

    /**
     * Last code entered in et_verify, set by its completion callback just before phoneVerify runs.
     */
    String code = "";
    /**
     * Subscription of the running resend countdown, kept so dispose can stop it.
     */
    private Disposable pCodeDisposable;

    private UserPhone data;
    private OnModifyPwdListener onModifyPwdListener;

    private ModifyPasswordDialog modifyPasswordDialog;


    public YBindDefaultPhoneView(Context context, Bundle bundle) {
        super(context);
        LOG.i(TAG, "構造函數");
        this.mContext = context;
        this.mBundle = bundle;
        // The bundle must be non-null, but data may be null when the entry is absent; later code
        // checks data before reading it.
        data = bundle.getParcelable("userPhone");
        // initData uses the views that initViewId looks up, so those fields must already be
        // assigned when the constructor reaches this call.
        initData();
    }

    @Override
    public void init(LayoutInflater inflater) {
        LOG.i(TAG, "init ");


        // Passing this as root attaches the layout to this view, so convertView and this share one
        // view tree.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_bind_default_phone"), this);
        initViewId();
    }

    private void initData() {
        if (null != data && !TextUtils.isEmpty(data.phone)) {
            String phone = data.phone;
            phone = Utils.hidePhone(phone);
            LOG.i(TAG, "s = " + phone);
            // Utils.hidePhone masks the number before it is shown with a leading "+".
            tv_default_phone.setText("+" + phone);
        }

        findpsd_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only works when the view was built with an Activity context; any other Context
                // throws ClassCastException here.
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        });
        tv_get_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling before the request blocks duplicate sends; the button is enabled again
                // on failure or when the countdown completes.
                tv_get_code.setEnabled(false);
                sendCode();
            }
        });
        // A code is sent as soon as the view is created, without waiting for a tap.
        tv_get_code.setEnabled(false);
        sendCode();
    }

    private void initViewId() {
        findpsd_close = findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        tv_get_code = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_get_code"));
        tv_default_phone = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_default_phone"));
        et_verify = convertView.findViewById(ResourceUtil.getId(getContext(), "et_verify"));

        et_verify.setAutoWidth();
        et_verify.setOnCompleteListener(new VerCodeInputView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // The entered content is stored first because phoneVerify reads the field, not a
                // parameter.
                code = content;
                phoneVerify();
            }
        });
    }

    public void setOnBindPhoneListener(OnModifyPwdListener onBindPhoneListener) {
        this.onModifyPwdListener = onBindPhoneListener;
    }

    private void phoneVerify() {
        // Without data the request goes out with an empty passport.
        final String passport = data == null ? "" : data.passport;

        // Validation stops the request: an empty code shows the hint text, and a code that fails
        // RegularUtil.checkCode shows a format message.
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", ResourceUtil.getString(mContext, "login_code_hint")));
            return;
        }
        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", "請輸入正確的驗證碼"));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        map.put("code", code);

        HttpService.getInstance().PhoneVerify(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {


                        // A null result ends quietly without opening the password dialog.
                        if (null == data) {
                            return;
                        }

                        // Assigned to a field so dispose can dismiss it if the view is destroyed
                        // while it is showing.
                        modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                        modifyPasswordDialog.setPassport(passport);
                        modifyPasswordDialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                            @Override
                            public void onResult() {
                                if (null != onModifyPwdListener) {
                                    onModifyPwdListener.onModify();
                                }
                                Activity activity = (Activity) mContext;
                                activity.finish();
                            }
                        });
                        modifyPasswordDialog.show();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base handling, the error message is shown to the user as a
                        // toast.
                        STToast.show(mContext, e.getMessage());
                    }
                }));
    }

    private void sendCode() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The passport is added only when present; otherwise an empty map is sent.
            if (null != data && !TextUtils.isEmpty(data.passport)) {
                map.put("passport", data.passport);
            }

            // The request runs on the io scheduler and delivers on the main thread with delayError
            // set, and RetryWhenNetwork drives resubscription on failure.
            HttpService.getInstance().SendCode(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            String status;
                            int code;
                            String msg;

                            try {
                                // Missing fields, bad JSON or a null response all land in onError,
                                // which re-enables the button.
                                JSONObject jsonObject = new JSONObject(data.toString());
                                status = jsonObject.getString("status");
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }

                            // Three outcomes: "success" starts the countdown, code 2000 only
                            // re-enables the button, and anything else is reported with the
                            // server's msg.
                            if (status.equals("success")) {
                                tv_get_code.setEnabled(false);

                                // 60-second countdown before the code can be requested again
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60L)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                // interval emits 0, 1, … and take(60) stops after
                                                // 59, so this yields 59 down to 0, one per second,
                                                // starting at once.
                                                return 59L - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // Stored so dispose can stop the countdown before it
                                                // touches views of a destroyed screen.
                                                pCodeDisposable = disposable;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                tv_get_code.setText(aLong + "秒后重試");
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // Reached after the 0 tick, about 59 seconds after
                                                // the first, and restores the button for another
                                                // request.
                                                tv_get_code.setEnabled(true);
                                                tv_get_code.setText("發送驗證碼");
                                            }
                                        });
                            } else if (code == 2000) {
                                // Unlike the other failures, this case shows no message.
                                tv_get_code.setEnabled(true);
                            } else {
                                onError(new Throwable(msg));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            STToast.show(mContext, e.getMessage());

                            // Every failure, including parse errors and unexpected statuses routed
                            // here, makes the button usable again.
                            tv_get_code.setEnabled(true);
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while building the request are caught here and also re-enable the
            // button.
            tv_get_code.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dispose();
    }

    private void dispose() {
        // The reference is cleared after disposing, so a repeated call does nothing.
        if (null != pCodeDisposable && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }

        // Only a dialog that is still showing is dismissed and released.
        if (null != modifyPasswordDialog && modifyPasswordDialog.isShowing()) {
            modifyPasswordDialog.dismiss();
            modifyPasswordDialog = null;
        }
    }

    public interface OnModifyPwdListener {
        /**
         * Called once the password dialog reports its result, just before the Activity finishes.
         */
        void onModify();
    }
}
