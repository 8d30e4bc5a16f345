/*
 * Verification-code dialog for an account's existing phone. It shows the masked number, requests
 * an SMS code as soon as it is created and checks the code the user types. onCreate runs initView,
 * where a completed code entry triggers phoneVerify, and then initData, which wires the buttons
 * and calls sendCode. sendCode keeps the get-code button disabled while a request or the 60-second
 * countdown runs and re-enables it on failure or when the countdown ends. setData is read when the
 * dialog is first shown.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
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

/**
 * 绑定手机弹窗
 **/

public class BindDefaultPhoneDialog extends BaseDialog {
    /**
     * Holds the last complete entry from the code input; phoneVerify reads it.
     */
    String code = "";
    private Context mContext;
    private ImageView findpsd_close;
    private boolean isModifyPwd;
    private TextView tv_default_phone;
    private OnBindPhoneListener onBindPhoneListener;
    private VerCodeInputView et_verify;
    private UserPhone data;
    /**
     * Handle to the running countdown, kept so that dispose() can stop it.
     */
    private Disposable pCodeDisposable;
    ClipboardManager manager;
    private static final String TAG = "BindDefaultPhoneDialog";
    private TextView tv_get_code;

    public void setData(UserPhone data) {
        this.data = data;
    }

    public void setOnBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }

    public void setModifyPwd(boolean modifyPwd) {
        isModifyPwd = modifyPwd;
    }

    public BindDefaultPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_bind_default_phone"));
        initView();
        initData();
    }

    private void initData() {

        // Without data or a phone number, the label keeps its layout text; otherwise the
        // Utils.hidePhone output is shown with a plus in front.
        if (data != null && !TextUtils.isEmpty(data.phone)) {
            String s = Utils.hidePhone(data.phone);
            LOG.i(TAG, "s = " + s);
            tv_default_phone.setText("+" + s);
        }

        findpsd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindDefaultPhoneDialog.this.dismiss();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so that repeated taps cannot queue more requests;
                // the callbacks in sendCode turn it back on.
                tv_get_code.setEnabled(false);
                sendCode();
            }
        });
        // The first code is requested immediately. The button is disabled after the call, which
        // still happens before any response, because results are delivered later on the main
        // thread.
        sendCode();
        tv_get_code.setEnabled(false);
    }

    private void initView() {
        findpsd_close = findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        tv_get_code = findViewById(ResourceUtil.getId(getContext(), "tv_get_code"));
        tv_default_phone = findViewById(ResourceUtil.getId(getContext(), "tv_default_phone"));
        et_verify = findViewById(ResourceUtil.getId(getContext(), "et_verify"));
        et_verify.setAutoWidth();
        et_verify.setOnCompleteListener(new VerCodeInputView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // Verification starts as soon as the input reports a complete code.
                code = content;
                phoneVerify();
            }
        });
    }

    private void registerClipEvents() {
        manager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        manager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {//  在这里进行剪贴板内容变化时的处理逻辑
                LOG.i(TAG, "onPrimaryClipChanged");
                if (manager.hasPrimaryClip() && manager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence addedText = manager.getPrimaryClip().getItemAt(0).getText();
                    if (addedText != null) {
                        LOG.i(TAG, "copied text: " + addedText);
                    }
                }
            }
        });
    }

    private void phoneVerify() {
        // Without data, the passport is sent as an empty string.
        String passport = data == null ? "" : data.passport;
        // Empty input shows the code hint, and a code rejected by RegularUtil.checkCode shows an
        // error toast; neither case sends a request.
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
        } else if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("passport", passport);
            map.put("code", code);
            HttpService.getInstance().PhoneVerify(map).compose(new ConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                @Override
                public void onSucceed(Object data, String message) {
                    // In password-change mode, this dialog stays open beneath ModifyPasswordDialog
                    // and closes only after that dialog reports a result. In bind mode, this code
                    // does not dismiss it.
                    if (isModifyPwd) {
                        ModifyPasswordDialog dialog = new ModifyPasswordDialog(mContext);
                        // The callback's own data parameter shadows the field, hence the qualified
                        // BindDefaultPhoneDialog.this.data for the passport.
                        dialog.setPassport(BindDefaultPhoneDialog.this.data.passport);
                        dialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                            @Override
                            public void onResult() {
                                if (onBindPhoneListener != null) {
                                    onBindPhoneListener.onModifyPwd();
                                }
                                BindDefaultPhoneDialog.this.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (onBindPhoneListener != null) {
                        onBindPhoneListener.onBind();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    STToast.show(mContext, error.getMessage());

                }
            }));
        }
    }

    private void sendCode() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The passport is added only when present; otherwise an empty map is sent.
            if (data != null && !TextUtils.isEmpty(data.passport)) {
                map.put("passport", data.passport);
            }
            // The request runs on the io scheduler, and results return on the main thread with
            // errors delayed behind pending items. RetryWhenNetwork decides when a failed request
            // is resubscribed.
            HttpService.getInstance().SendCode(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).retryWhen(new RetryWhenNetwork()).subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    // Network errors, unparsable replies and non-success replies other than code
                    // 2000 all end here. Each shows the message and re-enables the button so the
                    // user can ask again.
                    STToast.show(mContext, error.getMessage());
                    tv_get_code.setEnabled(true);
                }

                @Override
                public void onSucceed(String data, String message) {
                    String status;
                    // This local code shadows the field holding the user's entry; it carries only
                    // the reply's numeric code.
                    int code;
                    String msg;
                    try {
                        // The reply must be a JSON string with status, code and msg; bad JSON or a
                        // missing key is passed to onError.
                        JSONObject jsonObject = new JSONObject(data.toString());
                        status = jsonObject.getString("status");
                        code = jsonObject.getInt("code");
                        msg = jsonObject.getString("msg");
                    } catch (Exception e) {
                        onError(e);
                        return;
                    }
                    if (status.equals("success")) {
                        tv_get_code.setEnabled(false);
                        // interval emits 0, 1, 2 and so on starting at once, take(60) stops after
                        // 60 ticks, and the map turns them into 59 down to 0. The label therefore
                        // shows 59 immediately and reaches 0 about 59 seconds later, before
                        // onComplete restores the button.
                        Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                return 59 - aLong;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                pCodeDisposable = d;
                            }

                            @Override
                            public void onNext(Long value) {
                                tv_get_code.setText(value + "秒后重試");
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                tv_get_code.setEnabled(true);
                                tv_get_code.setText("發送驗證碼");
                            }
                        });
                    } else if (code == 2000) {
                        tv_get_code.setEnabled(true);
                    } else {
                        onError(new Throwable(msg));
                    }
                }
            }));
        } catch (Exception e) {
            // Reached when building or subscribing to the request throws; the button is re-enabled
            // as onError would do.
            e.printStackTrace();
            tv_get_code.setEnabled(true);
        }
    }

    public interface OnBindPhoneListener {
        void onBind();

        void onModifyPwd();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so its ticks no longer update tv_get_code after the dialog has left
        // the window.
        dispose();
        if (manager != null) {
            manager.addPrimaryClipChangedListener(null);
        }
    }

    /**
     * Disposes only a live subscription and then clears the handle, so a repeated call does
     * nothing.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }

}
