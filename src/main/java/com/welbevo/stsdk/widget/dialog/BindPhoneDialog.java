/*
 * A dialog that takes a phone number and an SMS code. It either binds the phone to the account of
 * the stored token, or, when a phone is already known and modify-password mode is on, checks the
 * code against the passport and then opens ModifyPasswordDialog. Callers set data, the listener
 * and the mode before show(), because onCreate runs initView, which reads data to prefill the
 * phone, and every later step reads these fields. The chosen dialing number is kept in
 * country_code and put before the phone in the send-code and bind requests. A sent code starts a
 * 60-second countdown on the code button; its subscription sits in pCodeDisposable and is disposed
 * when the window detaches.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.bean.PhoneData;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.utils.Utils;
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

public class BindPhoneDialog extends BaseDialog {
    private static final String TAG = "BindPhoneDialog";
    private Context mContext;
    private OnBindPhoneListener onBindPhoneListener;
    /**
     * When true and data holds a phone, confirming goes to phoneVerify instead of the bind
     * request. After a successful bind it also opens the password dialog.
     */
    private boolean isModifyPwd = false;
    /**
     * Null or an empty phone means no phone is known yet. Then handleSendCode checks the typed
     * number, and bindPhone never takes the phoneVerify branch. The passport is read from here,
     * and an empty string is sent when data is null.
     */
    private UserPhone data;
    private Button code_btn;
    private EditText code_edit;
    private EditText phone_edit;
    private TextView select_country_code;

    /**
     * Replaced in initView by SDKMatrix.area or by the parsed fallback list. Both the saved
     * preference position and the popup's pos index straight into it.
     */
    List<CountryArea> list = new ArrayList<>();

    public BindPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        // The back key and outside taps do not close this dialog. Only the close and back icons,
        // or a finished bind or password flow, dismiss it.
        setCancelable(false);
    }

    public void setData(UserPhone data) {
        this.data = data;
        LOG.i(TAG, "data " + data);
    }

    public void setOnBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }

    public void setModifyPwd(boolean modifyPwd) {
        isModifyPwd = modifyPwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_bind_phone"));
        // The spannable must be built first, because initView hands rPrivacySsb to the privacy
        // TextView. In the other order that TextView would get null.
        initPrivacyStringBuilder();
        initView();
    }

    private CheckBox rPactCbx;
    private SpannableStringBuilder rPrivacySsb;
    private String country_code;

    private void initView() {
        rPactCbx = findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        select_country_code = findViewById(ResourceUtil.getId(getContext(),"login_layout_find_psd_select_country_code"));
        Button findpds_confirm_btn = findViewById(ResourceUtil.getId(mContext, "findpds_confirm_btn"));
        phone_edit = findViewById(ResourceUtil.getId(mContext, "login_layout_login_phone_phone_edit"));
        // A known phone is shown masked by Utils.hidePhone, with the cursor at its end. From then
        // on the edit text holds the masked string, not the raw number.
        if (data != null && !TextUtils.isEmpty(data.phone)) {
            String phoneNumber = data.phone;
            String hiddenPhone = Utils.hidePhone(phoneNumber);
            phone_edit.setText(hiddenPhone);
            phone_edit.setSelection(hiddenPhone.length());
        }
        code_edit = findViewById(ResourceUtil.getId(mContext, "login_layout_login_phone_code_edit"));
        code_btn = findViewById(ResourceUtil.getId(mContext, "login_layout_login_phone_code_btn"));
        code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSendCode();
            }
        });

        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phone_edit.getText().toString().trim();
                String code = code_edit.getText().toString().trim();
                // Confirm is enabled only while both trimmed fields are non-empty. Its state
                // before the first edit comes from the layout.
                findpds_confirm_btn.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
            }
        });

        code_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phone_edit.getText().toString().trim();
                String code = code_edit.getText().toString().trim();
                // Same check as the phone watcher, so an edit to either field updates the confirm
                // button.
                findpds_confirm_btn.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
            }
        });

        findpds_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the agreement box unchecked, an AgreementDialog is shown instead. Its
                // confirm ticks the box and then binds, so bindPhone only ever runs with the box
                // checked.
                if (rPactCbx.isChecked()) {
                    bindPhone();
                } else {
                    agreementDialog = new AgreementDialog(getContext());
                    agreementDialog.setListener(new AgreementDialog.Listener() {
                        @Override
                        public void confirm() {
                            rPactCbx.setChecked(true);
                            bindPhone();
                        }
                    });
                    agreementDialog.show();
                }
            }
        });

        ImageView float_close = findViewById(ResourceUtil.getId(mContext, "float_close"));
        float_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView float_back = findViewById(ResourceUtil.getId(mContext, "float_back"));
        float_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        TextView pCountryLocation = findViewById(ResourceUtil.getId(getContext(), "login_layout_country_code"));
        // The server's area list is used when it is non-empty. Otherwise a built-in JSON list of
        // names and dialing numbers is parsed with Gson into CountryArea objects.
        if (SDKMatrix.area != null && SDKMatrix.area.size() != 0) {
           list = SDKMatrix.area;
        } else {
            String defaultData = "[{\"name\":\"中國大陸\",\"num\":\"86\"},{\"name\":\"香港\",\"num\":\"852\"},{\"name\":\"台灣\",\"num\":\"886\"},{\"name\":\"澳門\",\"num\":\"853\"},{\"name\":\"Vietnam\",\"num\":\"84\"},{\"name\":\"Timor-Leste\",\"num\":\"670\"},{\"name\":\"Thailand\",\"num\":\"66\"},{\"name\":\"Singapore\",\"num\":\"65\"},{\"name\":\"Philippines\",\"num\":\"63\"},{\"name\":\"Myanmar\",\"num\":\"95\"},{\"name\":\"Malaysia\",\"num\":\"60\"},{\"name\":\"Laos\",\"num\":\"856\"},{\"name\":\"Korea\",\"num\":\"82\"},{\"name\":\"Japan\",\"num\":\"81\"},{\"name\":\"Indonesia\",\"num\":\"62\"},{\"name\":\"Cambodia\",\"num\":\"855\"},{\"name\":\"Brunei\",\"num\":\"673\"}]";
            Gson gson = new Gson();
            list = gson.fromJson(defaultData, new TypeToken<ArrayList<CountryArea>>() {
            }.getType());
        }
        // The saved position indexes list directly, and a position past the list's end throws
        // IndexOutOfBoundsException. For example, saved position 1 with the fallback list picks
        // the second entry, so the label shows "+852" and country_code becomes "852".
        int keyAreaPosition = SharePreferenceManager.getInstance(mContext).getKeyAreaPosition();
        CountryArea countryArea = list.get(keyAreaPosition);
        pCountryLocation.setText(countryArea.name);
        select_country_code.setText("+" + countryArea.num);
        country_code = countryArea.num;
        pCountryLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity, so the dialog must be built with an Activity
                // context or this tap throws ClassCastException.
                MenuPopupWindow pPopupWindow = new MenuPopupWindow((Activity) mContext, list);
                // A pick updates the shown prefix, country_code and the name label together, and
                // the next send or bind uses the new code. The pick is not written back to
                // SharePreferenceManager here.
                pPopupWindow.setOnItemClick(pos -> {
                    CountryArea countryArea1 = list.get(pos);
                    select_country_code.setText("+" + countryArea1.num);
                    country_code = countryArea1.num;
                    pCountryLocation.setText(countryArea1.name);

                });
                ViewUtils.showPopupWindow(
                        pPopupWindow,
                        pCountryLocation,
                        getWindow().getDecorView(),
                        20,
                        85
                );
            }
        });



        // This looks up the same view id as rPactCbx. Its starting checked state follows
        // SDKMatrix.agreement == 1.
        CheckBox cbx = findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        TextView textView = findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_privacy"));
        cbx.setChecked(SDKMatrix.agreement == 1);
        // LinkMovementMethod is what lets the ClickableSpans in rPrivacySsb get taps. The fully
        // transparent highlight stops a colored block showing when a link is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        textView.setHighlightColor(Color.parseColor("#00000000"));



    }

    /**
     * The typed phone is checked only when no phone is known. With a known phone the code is
     * requested without any check of the field.
     */
    private void handleSendCode() {
        if (data==null || TextUtils.isEmpty(data.phone)) {
            String phone = phone_edit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
                return;
            }

            if (!RegularUtil.checkPhone(phone)) {
                STToast.show(mContext, Utils.formatShowContent("N","0","您输入的手机号错误"));
                return;
            }
        }


        // Disabled before the request, so a result or a failure while building it can re-enable it.
        code_btn.setEnabled(false);
        sendCode();
    }

    /**
     * Validates phone, then code, and posts the bind. Each failed check shows a toast and returns
     * before any request. The known-phone plus modify-mode case goes to phoneVerify, which ignores
     * the phone field.
     */
    private void bindPhone(){
        if (data!=null && !TextUtils.isEmpty(data.phone)){
            if (isModifyPwd){
                phoneVerify();
                return;
            }
        }
        String phone = phone_edit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
            return;
        }

        if (!RegularUtil.checkPhone(phone)) {
            STToast.show(mContext, Utils.formatShowContent("N","0","您输入的手机号错误"));
            return;
        }

        String code = code_edit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }

        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
            return;
        }
        HashMap map = new HashMap<>();
        map.put("country_code", country_code);
        // The request phone is the dialing number joined to the typed digits: country_code "852"
        // and phone "12345678" give "85212345678".
        map.put("phone", country_code + phone);
        map.put("code", code);
        // The bind is made for the account behind the token stored in preferences.
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance().bindPhone(token, map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING,new SimpleNetResponseListener<PhoneData>() {
                    @Override
                    public void onSucceed(PhoneData result, String method) {
                        // onBind fires before the branch. In modify mode this dialog stays open
                        // until the password dialog reports its result.
                        if (onBindPhoneListener!=null){
                            onBindPhoneListener.onBind();
                        }
                        // Without data the password dialog gets an empty passport and says so.
                        if (isModifyPwd){
                            ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                            modifyPasswordDialog.setPassport(data == null ? "" : data.passport);
                            modifyPasswordDialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                                @Override
                                public void onResult() {
                                    if (onBindPhoneListener!=null){
                                        onBindPhoneListener.onModifyPwd();
                                    }
                                    dismiss();
                                }
                            });
                            modifyPasswordDialog.show();
                        }else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        STToast.show(mContext, exception.getMessage());
                    }
                }));
    }

    /**
     * Verifies the code for the passport and country_code only; the phone field is not read. It is
     * reached only from bindPhone after data was checked non-null.
     */
    private void phoneVerify(){
        String passport = data == null ? "" : data.passport;
        String code = code_edit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }

        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("country_code", country_code);
        map.put("passport", passport);
        map.put("code", code);

        HttpService.getInstance().PhoneVerify(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING,new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        // Stops the resend countdown. Its onComplete then never runs, so the code
                        // button is not re-enabled.
                        BindPhoneDialog.this.dispose();
                        if (isModifyPwd){
                            ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                            // data is non-null here because phoneVerify is only called after
                            // bindPhone's data != null check.
                            modifyPasswordDialog.setPassport(BindPhoneDialog.this.data.passport);
                            modifyPasswordDialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                                @Override
                                public void onResult() {
                                    if (onBindPhoneListener!=null){
                                        onBindPhoneListener.onModifyPwd();
                                    }
                                    dismiss();
                                }
                            });
                            modifyPasswordDialog.show();
                        }else {
                            if (onBindPhoneListener!=null){
                                onBindPhoneListener.onBind();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        STToast.show(mContext, exception.getMessage());
                    }
                }));
    }

    private WebDialog webDialog;
    private AgreementDialog agreementDialog;
    /**
     * Builds the agreement line from the login_register_read string. Two clickable spans each
     * cover exactly six characters, starting at the first and at the last "《". The text must
     * contain "《": with none, indexOf gives -1 and setSpan throws. With only one, both spans land
     * on the same range.
     */
    private void initPrivacyStringBuilder() {
        rPrivacySsb = new SpannableStringBuilder();
        String rpt1 = ResourceUtil.getString(mContext, "login_register_read");
        rPrivacySsb.append(rpt1);

        int stPrivacyStart = rpt1.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap is dropped when Utils.isFastClick() returns true, so the handler does
                // nothing for it.
                if (Utils.isFastClick()) {
                    return;
                }
                String agreement = SDKMatrix.configUrl.getAgreement();
                // An empty configured URL makes the link do nothing.
                if (!TextUtils.isEmpty(agreement)){
                    webDialog = new WebDialog(mContext, agreement);
                    webDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text takes the theme color with no underline, instead of the default link
                // style.
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, stPrivacyStart, stPrivacyStart + 6, 0);

        // lastIndexOf picks the second bracket, so this span opens the privacy URL while the first
        // opens the agreement URL.
        int stPrivacyEnd = rpt1.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) {
                    return;
                }
                String privacy = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacy)){
                    webDialog = new WebDialog(mContext, privacy);
                    webDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);

            }
        }, stPrivacyEnd, stPrivacyEnd + 6, 0);


    }

    /**
     * Holds the countdown subscription. It is set in onSubscribe and cleared by dispose().
     */
    private Disposable pCodeDisposable ;
    private void sendCode() {
        try {
            HashMap map = new HashMap<>();
            String phone = phone_edit.getText().toString().trim();
            // The phone is the dialing number plus the trimmed field text, whatever that field
            // holds, masked or typed.
            map.put("phone", country_code+phone);
            map.put("passport", data == null ? "" : data.passport);
            HttpService.getInstance().SendCode(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String jsonObject, String method) {
                            String status;
                            int code;
                            String msg;
                            try {
                                // Bad JSON or a missing status, code or msg key goes to onError,
                                // which shows a toast and re-enables the button.
                                JSONObject data = new JSONObject(jsonObject.toString());
                                status = data.getString("status");
                                code = data.getInt("code");
                                msg = data.getString("msg");
                            }catch (Exception e){
                                onError(e);
                                return;
                            }

                            // Only the literal status "success" starts the countdown. Any other
                            // status falls to the code check below.
                            if (status.equals("success")) {
                                //成功了
                                code_btn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                code_btn.setTextColor(Color.parseColor("#666666"));
                                code_btn.setEnabled(false);
                                // interval(0, 1s).take(60) emits 0 through 59 at once and then
                                // every second. Mapping with 59 − n shows 59 first and 0 last.
                                // After the sixtieth value, onComplete restores the button.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return 60 - 1 - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Keeping the Disposable lets dispose() cancel the
                                                // countdown on detach or after a verify succeeds.
                                                pCodeDisposable = d;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                code_btn.setText(aLong + "秒後重試");
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                code_btn.setEnabled(true);
                                                code_btn.setText("發送驗證碼");
                                                code_btn.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                                                code_btn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
                                            }
                                        });
                            } else {
                                // Code 2000 re-enables the button with no toast. Any other code
                                // turns msg into an error, which shows a toast and re-enables the
                                // button.
                                if(code==2000){
                                    code_btn.setEnabled(true);
                                }else {
                                    onError(new Throwable(msg));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable exception) {
                            super.onError(exception);
                            STToast.show(mContext, exception.getMessage());
                            code_btn.setEnabled(true);
                        }
                    }));
        } catch (Exception e) {
            // Catches failures while the request is built or subscribed.
            e.printStackTrace();
            code_btn.setEnabled(true);
        }
    }

    /**
     * Stops the countdown so its callbacks no longer touch this dialog's views after it leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LOG.i(TAG,"onDetachedFromWindow");
        dispose();
    }

    /**
     * Cancels only a live countdown and then nulls the field, so repeated calls do nothing.
     */
    private void dispose(){
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }

    /**
     * onBind follows a successful bind, and in the verify path a success outside modify mode.
     * onModifyPwd follows the password dialog's result, just before this dialog dismisses.
     */
    public interface OnBindPhoneListener{
        void onBind();
        void onModifyPwd();
    }
}
