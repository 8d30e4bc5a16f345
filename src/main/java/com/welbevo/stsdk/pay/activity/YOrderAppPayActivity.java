/*
 * Shows a checkout screen for one product, lets the user pick one of four payment options, and
 * starts payment for the chosen option. onCreate requires a logged-in user and reads a PayInfo
 * plus the order_id, productId and sign extras. initView then binds the views and preselects
 * option 4. The pay button disables itself and calls payGateway, which dispatches on payType:
 * options 1 and 2 only show a toast, option 3 hands off to GooglePayManager, and option 4 posts to
 * the pay gateway and opens CreateOrderActivity with the returned body. Results reach the host
 * through STSDK.onResult, and resetPay restores the button after an attempt.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.selvabex.sdk.utils.LocaleUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.GlobalCallback;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择支付方式界面.
 */
public class YOrderAppPayActivity extends BaseActivity {

    /**
     * Tag for the log line written when the option 3 callback arrives.
     */
    private final String TAG = "YOrderAppPayActivity";

    /**
     * These five fields are filled only when the launching intent carries extras; otherwise they
     * stay null. order_id, productId and sign go to GooglePayManager, and order_id also goes to
     * the gateway request.
     */
    private PayInfo mPayInfo;
    private User mUser;
    private String order_id;
    private String productId;
    private String sign;

    private ImageView order_pay_back, payCloseImg;
    private TextView productNameTv, priceTv;

    private LinearLayout ll_zfb, ll_wx, ll_google, ll_mycard;
    private ImageView zfbCb, wxCb, gpCb, mcCb;

    private Button payBtn;

    /**
     * Holds the chosen option, 1 to 4. The initial 1 is overwritten with 4 in initView before the
     * pay button can be tapped.
     */
    private int payType = 1;

    /**
     * The layout is set before the login check, but with no current user the activity shows the
     * message, finishes, reports code 10 and returns before any view is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_y_order"));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mUser = getCurrentUser();
        if (mUser == null) {
            String msg = ResourceUtil.getString(this, "check_login_message");
            showToast(msg);
            finish();
            STSDK.getInstance().onResult(10, msg);
            return;
        }
        // Without extras mPayInfo stays null, so initView returns at once and no click listeners
        // are attached.
        if (getIntent().getExtras() != null) {
            mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());
            order_id = getIntent().getStringExtra("order_id");
            productId = getIntent().getStringExtra("productId");
            sign = getIntent().getStringExtra("sign");
        }
        initView();
    }

    /**
     * Each option handler touches all four indicator views. This works because the handlers can
     * only fire after initView has found every view.
     */
    private void initView() {
        if (mPayInfo == null) {
            return;
        }
        payCloseImg = findViewById(ResourceUtil.getId(this,"order_pay_close"));
        order_pay_back = findViewById(ResourceUtil.getId(this,"order_pay_back"));
        // Close and back behave the same way: both finish without paying and report code 11 to the
        // host.
        payCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YOrderAppPayActivity.this.finish();
                STSDK.getInstance().onResult(11, "儲值已取消");
            }
        });
        order_pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YOrderAppPayActivity.this.finish();
                STSDK.getInstance().onResult(11, "儲值已取消");
            }
        });
        productNameTv = findViewById(ResourceUtil.getId(this,"order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());
        priceTv = findViewById(ResourceUtil.getId(this,"order_price_tv"));
        // Shows the currency symbol, a space, then the price, e.g. a symbol "$" and price "30"
        // display as "$ 30".
        priceTv.setText(GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices());

        ll_zfb = findViewById(ResourceUtil.getId(this,"ll_zfb"));
        zfbCb = findViewById(ResourceUtil.getId(this,"order_pay_cb_zfb"));
        // Each of the four row handlers follows this pattern: it sets payType, marks its own
        // indicator selected and disabled so a repeat tap changes nothing, and re-enables and
        // deselects the other three.
        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                zfbCb.setEnabled(false);
                zfbCb.setSelected(true);
                wxCb.setEnabled(true);
                wxCb.setSelected(false);
                mcCb.setEnabled(true);
                mcCb.setSelected(false);
                gpCb.setEnabled(true);
                gpCb.setSelected(false);
            }
        });
        ll_wx = findViewById(ResourceUtil.getId(this,"ll_wx"));
        wxCb = findViewById(ResourceUtil.getId(this, "order_pay_cb_wx"));
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                wxCb.setEnabled(false);
                wxCb.setSelected(true);
                mcCb.setEnabled(true);
                mcCb.setSelected(false);
                zfbCb.setEnabled(true);
                zfbCb.setSelected(false);
                gpCb.setEnabled(true);
                gpCb.setSelected(false);
            }
        });

        ll_google = findViewById(ResourceUtil.getId(this,"ll_google"));
        gpCb = findViewById(ResourceUtil.getId(this,"order_pay_cb_google"));
        ll_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                gpCb.setEnabled(false);
                gpCb.setSelected(true);
                wxCb.setEnabled(true);
                wxCb.setSelected(false);
                zfbCb.setEnabled(true);
                zfbCb.setSelected(false);
                mcCb.setEnabled(true);
                mcCb.setSelected(false);
            }
        });

        ll_mycard = findViewById(ResourceUtil.getId(this,"ll_mycard"));
        mcCb = findViewById(ResourceUtil.getId(this,"order_pay_cb_mycard"));
        ll_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 4;
                mcCb.setEnabled(false);
                mcCb.setSelected(true);
                wxCb.setEnabled(true);
                wxCb.setSelected(false);
                zfbCb.setEnabled(true);
                zfbCb.setSelected(false);
                gpCb.setEnabled(true);
                gpCb.setSelected(false);
            }
        });

        // Starting state: option 4 is selected and payType matches it, so a tap on pay with no row
        // touched goes down the option 4 path.
        zfbCb.setSelected(false);
        wxCb.setSelected(false);
        gpCb.setSelected(false);
        mcCb.setEnabled(false);
        payType = 4;
        mcCb.setEnabled(false);
        mcCb.setSelected(true);
        payBtn = findViewById(ResourceUtil.getId(this,"order_pay_btn"));
        payBtn.setText("去儲值 " + GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices());
        // The button is disabled for the duration of an attempt so a second tap cannot start a
        // duplicate payment. resetPay or tips re-enables it.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBtn.setEnabled(false);
                payBtn.setText("儲值中,請稍後");
                payGateway();
            }
        });
    }

    /**
     * Each case first checks that the indicator for payType is selected. If it is not, tips shows
     * a prompt and restores the button instead of paying.
     */
    private void payGateway() {
        switch (payType) {
            case 1:
                if (!zfbCb.isSelected()) {
                    tips();
                    return;
                }
                // Options 1 and 2 start no payment; they only toast and restore the button.
                STToast.show(this, "暫不支持");
                resetPay();
                break;
            case 2:
                if (!wxCb.isSelected()) {
                    tips();
                    return;
                }
                STToast.show(this, "暫不支持");
                resetPay();
                break;
            case 3:
                if (!gpCb.isSelected()) {
                    tips();
                    return;
                }
                // The callback may not arrive on the main thread, so its work is posted with
                // runOnUiThread before views are touched.
                GooglePayManager.getInstance().doPay(sign, productId, order_id, new GlobalCallback() {
                    @Override
                    public void onCallBack(int code, String msg) {
                        YOrderAppPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetPay();
                                LOG.i(TAG, "code = " + code + " msg = " + msg);
                                int ret = 9;
                                // Maps the payment code to a host code: 0 becomes 9, 3 becomes 11,
                                // and 1 or any other value becomes 10. For example, code 3 reports
                                // 19 with an empty message, then 11 with msg, and the screen stays
                                // open with the button restored; only code 0 finishes the
                                // activity.
                                switch (code) {
                                    case 0:
                                        ret = 9;
                                        break;
                                    case 3:
                                        ret = 11;
                                        break;
                                    case 1:
                                    default:
                                        ret = 10;
                                        break;
                                }
                                STSDK.getInstance().onResult(19, "");
                                STSDK.getInstance().onResult(ret, msg);
                                if (ret == 9) {
                                    finish();
                                }
                            }
                        });
                    }
                });
                break;
            case 4:
                if (!mcCb.isSelected()) {
                    tips();
                    return;
                }
                payWithMyCard();
                break;
        }
    }

    /**
     * Builds device and locale details into a JSON string by concatenation, sends it with the
     * order fields to the gateway, and on success opens CreateOrderActivity for the returned body.
     */
    private void payWithMyCard() {
        // getImei is called twice, once for the null test and once for the value. A null IMEI
        // becomes an empty string, while a null oaid becomes a single space.
        String imei = DeviceUtil.getImei(this) == null ? "" : DeviceUtil.getImei(this);
        String mOaid = Constants.oaid == null ? " " : Constants.oaid;
        String bcPayInfo = "{" +
                "\"os_type\":3," +
                "\"os_ver\":\"" + DeviceUtil.getSystemVersionCode() + "\"," +
                "\"dev_id\":\"" + DeviceUtil.getUniquePsuedoID(this) + "\"," +
                "\"dev_uuid\":\"" + DeviceUtil.getUuid(this) + "\"," +
                "\"dev_type\":1," +
                "\"pid\":\"" + Constants.getPid() + "\"," +
                "\"business_type\":\"\"," +
                "\"app_code\":\"" + Constants.getGameId() + "\"," +
                "\"idfa\":\"\"," +
                "\"imei\":\"" + imei + "\"," +
                "\"oaid\":\"" + mOaid + "\"," +
                "\"country_code\":\"" + LocaleUtils.getInstance().getCountryCode() + "\"," +
                "\"language_code\":\"" + LocaleUtils.getInstance().getLanguageCode() + "\"," +
                "\"time_zone\":\"" + LocaleUtils.getInstance().GmtOffset() + "\"," +
                "\"account_area_code\":\"" + Constants.accountAreaCode + "\"," +
                "\"area_code\":\"" + LocaleUtils.getInstance().getCountryCode() + "\"," +
                "\"nua\":\"\"" +
                "}";
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("uid", mPayInfo.getUid());
        params.put("sourceCode", "mycard");
        params.put("e_ticket_id", "");
        params.put("bc_payment_info", bcPayInfo);
        params.put("mAppId", "");
        params.put("tmp_id", Constants.getTmpId());
        // The request runs on the io scheduler and delivers results on the main thread. The true
        // flag lets an error wait until values already emitted are handled, and RetryWhenNetwork
        // decides whether a failed request is retried.
        HttpService.getInstance().PayGateway(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber(this, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                    @Override
                    public void onSucceed(String result, String tag) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // "data" is read only once "code" is 200, so an error response without
                            // a data object reaches onError with the server message.
                            int code = object.getInt("code");
                            if (code != 200) {
                                String msg = object.getString("msg");
                                onError(new Throwable(msg));
                            } else {
                                JSONObject data = object.getJSONObject("data");
                                // The value is discarded, but getString throws when depositOrderId
                                // is missing, so such a reply lands in the catch block instead of
                                // opening the next screen.
                                data.getString("depositOrderId");
                                // optString yields an empty string when body is absent, so
                                // CreateOrderActivity can receive an empty html_url.
                                String html_url = data.optString("body");
                                Bundle bundle = PayUtil.getBundleByPayInfo(mPayInfo);
                                Intent intent = new Intent(YOrderAppPayActivity.this, CreateOrderActivity.class);
                                intent.putExtras(bundle);
                                intent.putExtra("html_url",html_url);
                                // Request code 1 is the value onActivityResult checks for.
                                startActivityForResult(intent,1);
                                // The button is restored right after launching, so it is usable
                                // again if the user comes back without completing payment.
                                resetPay();
                            }
                        } catch (Exception e) {
                            // Malformed JSON, a missing code, msg, data or depositOrderId all end
                            // here. The exception message is shown and the button is restored.
                            e.printStackTrace();
                            STToast.show(that, e.getMessage());
                            resetPay();
                        }
                    }

                    @Override
                    public void onError(Throwable mThrowable) {
                        super.onError(mThrowable);
                        STToast.show(that, mThrowable.getMessage());
                        resetPay();
                    }
                }));
    }

    /**
     * Restores the same label that initView sets, so the button looks as it did before the
     * attempt.
     */
    private void resetPay() {
        payBtn.setEnabled(true);
        payBtn.setText("去儲值 " + GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices());
    }

    /**
     * Does what resetPay does, but first shows a prompt asking the user to choose a payment
     * option.
     */
    private void tips() {
        STToast.show(this, "請選擇儲值方式");
        payBtn.setEnabled(true);
        payBtn.setText("去儲值 " + GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices());
    }

    private void onCheckGooglePlayServices() {
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int result = googleApi.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            googleApi.makeGooglePlayServicesAvailable(this);
            if (googleApi.isUserResolvableError(result)) {
                googleApi.getErrorDialog(this, result, 200).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only request 1 with result code 200 finishes the screen and reports 19. Any other result
     * leaves the user here to try again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 200) {
            finish();
            STSDK.getInstance().onResult(19, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
