/*
 * Runs a phone verification screen: the user picks a country code from a popup, enters or sees a
 * masked phone number, requests an SMS code, then submits the code to verify and opens a
 * password-change dialog. The constructor reads a UserPhone from the bundle, and initData wires
 * every listener, so the view fields bound by initViewId must already be set when initData runs.
 * sendCode posts the request and, on success, runs a 60-second countdown on the code button,
 * tracked by pCodeDisposable. phoneVerify posts country_code, passport and code. A successful
 * verification, onDestroy and dispose all cancel that countdown.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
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
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;
import com.welbevo.stsdk.widget.popwindow.MenuPopupWindow;
import com.welbevo.stsdk.widget.popwindow.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YBindPhoneView extends BaseView {

    private static final String TAG = "YBindPhoneView";
    /**
     * Country entries shown in the popup. Both the saved position and popup clicks are used as
     * indexes into this list.
     */
    List<CountryArea> list = new ArrayList<>();
    private View convertView;
    private ImageView findpsd_close;
    private TextView select_country_code;
    private TextView pCountryLocation;
    private ClearEditText pPhoneEdit;
    private ClearEditText pCodeEdit;
    private Button pCodeBtn;
    private Button confirmBtn;

    private Context mContext;
    private Bundle mBundle;
    private UserPhone data;
    /**
     * Dialing digits with no plus sign, sent with both requests. Set from the saved position, then
     * replaced on each popup selection.
     */
    private String country_code;
    /**
     * Handle to the resend countdown. It is set in onSubscribe and released by dispose.
     */
    private Disposable pCodeDisposable;

    /**
     * The bundle must be non-null. Its "data" entry may be absent, and every later use of data
     * checks it for null.
     */
    public YBindPhoneView(Context context, Bundle bundle) {
        super(context);
        LOG.i(TAG, "構造函數");
        this.mContext = context;
        this.mBundle = bundle;
        data = mBundle.getParcelable("data");
        initData();
    }

    @Override
    public void init(LayoutInflater inflater) {
        LOG.i(TAG, "init ");
        // Passing this as the root attaches the inflated layout to this view, so findViewById on
        // either this or convertView finds the same children.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_bind_phone"), this);
        initViewId();
    }

    /**
     * Chooses the country list, shows the initially selected country, pre-fills a known phone
     * number, and attaches the listeners for close, send code, the two text fields and confirm.
     */
    private void initData() {

        // When SDKMatrix.area is null or empty, an embedded JSON list is parsed instead. The
        // TypeToken carries the generic ArrayList<CountryArea> type that Gson needs for the
        // conversion.
        List<CountryArea> area = SDKMatrix.area;
        if (area == null || area.size() == 0) {
            String areaStr = "[{\"name\":\"中國大陸\",\"num\":\"86\"},{\"name\":\"香港\",\"num\":\"852\"},{\"name\":\"台灣\",\"num\":\"886\"},{\"name\":\"澳門\",\"num\":\"853\"},{\"name\":\"Vietnam\",\"num\":\"84\"},{\"name\":\"Timor-Leste\",\"num\":\"670\"},{\"name\":\"Thailand\",\"num\":\"66\"},{\"name\":\"Singapore\",\"num\":\"65\"},{\"name\":\"Philippines\",\"num\":\"63\"},{\"name\":\"Myanmar\",\"num\":\"95\"},{\"name\":\"Malaysia\",\"num\":\"60\"},{\"name\":\"Laos\",\"num\":\"856\"},{\"name\":\"Korea\",\"num\":\"82\"},{\"name\":\"Japan\",\"num\":\"81\"},{\"name\":\"Indonesia\",\"num\":\"62\"},{\"name\":\"Cambodia\",\"num\":\"855\"},{\"name\":\"Brunei\",\"num\":\"673\"}]";
            list = new Gson().fromJson(areaStr, new TypeToken<ArrayList<CountryArea>>() {
            }.getType());
        } else {
            list = area;
        }

        LOG.i(TAG, "list" + list.toString());
        // The stored position must be a valid index into list, or list.get throws before any
        // listener is attached.
        int position = SharePreferenceManager.getInstance(mContext).getKeyAreaPosition();
        CountryArea area1 = list.get(position);
        pCountryLocation.setText(area1.name);
        select_country_code.setText("+" + area1.num);
        country_code = area1.num;

        pCountryLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires the Context to be an Activity. Each item click sets the
                // displayed code, the label and country_code together, so the three stay
                // consistent.
                MenuPopupWindow menuPopupWindow = new MenuPopupWindow((Activity) mContext, list);
                menuPopupWindow.setOnItemClick(i -> {
                    CountryArea area1 = list.get(i);
                    select_country_code.setText("+" + area1.num);
                    country_code = area1.num;
                    pCountryLocation.setText(area1.name);

                });
                ViewUtils.showPopupWindow(menuPopupWindow, pCountryLocation, convertView, 20, 140);

            }

        });

        // A known number is shown masked. The masked text is never sent, because sendCode uses the
        // passport whenever data has one, and otherwise the known number itself.
        if (data != null && !TextUtils.isEmpty(data.phone)) {
            String s = Utils.hidePhone(data.phone);
            LOG.i(TAG, "s = " + s);
            pPhoneEdit.setText(s);
            pPhoneEdit.setSelection(s.length());
        }

        findpsd_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        pCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is checked only when no known number exists. With a known number, the
                // field holds the masked text, and sendCode does not read it.
                if(data == null || TextUtils.isEmpty(data.phone)){
                    String phone = pPhoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
                        return;
                    }
                    if (!RegularUtil.checkPhone(phone)) {
                        STToast.show(mContext, Utils.formatShowContent("N", "0", "您输入的手机号错误"));
                        return;
                    }
                }

                // The button is disabled before the request so repeated taps cannot start parallel
                // requests. sendCode re-enables it on failure, on code 2000, or when the countdown
                // completes.
                pCodeBtn.setEnabled(false);
                sendCode();
            }
        });

        pPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule: confirm is enabled only when the trimmed
                // phone and code are both non-empty, so "  " counts as empty. When a masked number
                // is pre-filled, only the code field decides.
                String phone = pPhoneEdit.getText().toString().trim();
                String code = pCodeEdit.getText().toString().trim();

                boolean anyEmpty = TextUtils.isEmpty(phone) || TextUtils.isEmpty(code);
                confirmBtn.setEnabled(!anyEmpty);

            }
        });
        pCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = pPhoneEdit.getText().toString().trim();
                String code = pCodeEdit.getText().toString().trim();

                boolean anyEmpty = TextUtils.isEmpty(phone) || TextUtils.isEmpty(code);
                confirmBtn.setEnabled(!anyEmpty);
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneVerify();
            }
        });
    }

    /**
     * Binds the view fields used by initData and the request methods.
     */
    private void initViewId() {
        select_country_code = findViewById(ResourceUtil.getId(getContext(), "login_layout_find_psd_select_country_code"));
        findpsd_close = findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        pCountryLocation = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_country_code"));
        pPhoneEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_phone_edit"));
        pCodeEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_code_edit"));
        pCodeBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_phone_code_btn"));
        confirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_confirm_btn"));
    }

    /**
     * Checks the code locally, then posts it. On success it opens ModifyPasswordDialog for the
     * same passport, and the Activity finishes once that dialog reports a result. passport stays
     * "" when data is null.
     */
    private void phoneVerify() {
        String passport = "";
        if (data != null) {
            passport = data.passport;
        }
        String code = pCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }
        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("country_code", country_code);
        params.put("passport", passport);
        params.put("code", code);
        // passport is reassigned above, so it is not effectively final and the anonymous listener
        // cannot capture it. This copy can be captured.
        String finalPassport = passport;
        HttpService.getInstance().PhoneVerify(params)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        // Disposing stops the countdown without calling onComplete, so the code
                        // button keeps its disabled look.
                        dispose();
                        // Here data is the response parameter, which hides the UserPhone field. A
                        // null response ends silently with no dialog.
                        if (data == null) return;

                        ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                        modifyPasswordDialog.setPassport(finalPassport);
                        modifyPasswordDialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                            @Override
                            public void onResult() {
                                ((Activity) mContext).finish();
                            }
                        });
                        modifyPasswordDialog.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The error message is also shown as a toast, in addition to the base
                        // handling.
                        STToast.show(mContext, throwable.getMessage());
                    }
                }));

    }

    /**
     * Chooses the identity to send by priority: passport first, then the known phone, then the
     * typed number with the country code in front.
     */
    private void sendCode() {

        try {
            HashMap<String, Object> params = new HashMap<>();
            String phone = pPhoneEdit.getText().toString().trim();
            if (data != null && !TextUtils.isEmpty(data.passport)) {
                params.put("passport", data.passport);
            } else if (data != null && !TextUtils.isEmpty(data.phone)) {
                // The field only shows the masked number, so the known number is sent.
                params.put("phone", data.phone);
            } else {
                // For example, country_code "852" and typed "91234567" give "85291234567", with no
                // plus sign.
                phone = country_code + phone;
                params.put("phone", phone);
            }

            // The request runs on the IO scheduler and results arrive on the main thread. Passing
            // true to observeOn delays an error until items already queued have been delivered.
            // Retries are handled by RetryWhenNetwork.
            HttpService.getInstance().SendCode(params)
                    .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true) //回到主线程
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {

                            String status;
                            int code;
                            String msg;
                            try {
                                // If any of the three keys is missing, or "code" is not an int,
                                // parsing throws. The error is routed to onError below, which
                                // shows a toast and re-enables the button.
                                JSONObject jsonObject = new JSONObject(data.toString());
                                status = jsonObject.getString("status");
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }
                            if (status.equals("success")) {
                                // The button gets a grey disabled style while the countdown runs.
                                // onComplete restores the theme color and background.
                                pCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                pCodeBtn.setTextColor(Color.parseColor("#666666"));
                                pCodeBtn.setEnabled(false);
                                // 60-second resend countdown
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                // interval emits 0,1,2,… and take(60) stops after 60
                                                // ticks. The shown values therefore run from 60-1-0
                                                // = 59 down to 60-1-59 = 0, then onComplete fires.
                                                return 60 - 1 - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // Keeping the handle lets onDestroy and a successful
                                                // verification cancel the countdown before it
                                                // finishes.
                                                pCodeDisposable = disposable;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                // Ticks are observed on the main thread, so setting
                                                // the button text here is allowed.
                                                pCodeBtn.setText(aLong + "秒后重試");
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                            }

                                            @Override
                                            public void onComplete() {
                                                // After the last tick the button is usable again and
                                                // its label and style are reset.
                                                pCodeBtn.setEnabled(true);
                                                pCodeBtn.setText("發送驗證碼");
                                                pCodeBtn.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                                                pCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
                                            }
                                        });

                            } else if (code == 2000) {
                                // A response without "success" but with code 2000 re-enables the
                                // button without any message.
                                pCodeBtn.setEnabled(true);
                            } else {
                                // Any other non-success response is turned into an error carrying
                                // the server's msg, which is shown as a toast.
                                onError(new Throwable(msg));
                            }

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            STToast.show(mContext, throwable.getMessage());
                            // Every failure path re-enables the button, because the click handler
                            // disabled it before the request.
                            pCodeBtn.setEnabled(true);
                        }
                    }));

        } catch (Exception e) {
            // This catches exceptions thrown while building or subscribing the request, and
            // restores the button in that case too.
            e.printStackTrace();
            pCodeBtn.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not touch views after this view is
        // destroyed.
        dispose();
    }

    private void dispose() {
        // The null and isDisposed checks make repeated calls harmless. The field is cleared only
        // when a live countdown was disposed.
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }
}
