/*
 * Runs one web payment and then confirms it with the server. onCreate needs a logged-in user; it
 * reads PayInfo from the intent extras and opens HtmlActivity on the "html_url" extra with request
 * code 100. When that page returns 101, a hidden panel with the product name, price and two
 * buttons appears. Both buttons call checkOrder, which asks the server about the game order id.
 * Success reports to STSDK, posts purchase events to the analytics plugins and sets result 200.
 * Failure reports to STSDK, and a failed check is retried every three seconds, with the shared
 * count field deciding both behaviours.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.selvabex.sdk.plugin.adjust.AdjustAnalytics;
import com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter;
import com.selvabex.sdk.plugin.firebase.FirebaseCenter;

import java.util.HashMap;
import java.util.Map;

public class CreateOrderActivity extends BaseActivity {

    private final String TAG = "CreateOrderActivity";

    private LinearLayout view;
    private Button paySuccessBtn, payCancelBtn;
    private TextView productNameTv, priceTv;
    private PayInfo mPayInfo;
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_create_order"));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mUser = getCurrentUser();
        // Without a user the activity stops before reading pay info or touching any view, so the
        // fields stay unset.
        if (mUser == null) {
            showToast(ResourceUtil.getString(this,"check_login_message"));
            finish();
            return;
        }
        mPayInfo = PayUtil.getPayInfoByBundle(this.getIntent().getExtras());
        initView();
        createOrder(getIntent().getStringExtra("html_url"));
    }

    private void initView() {
        view = findViewById(ResourceUtil.getId(this, "create_order_ll"));
        // The confirmation panel stays hidden until the web page returns result code 101.
        view.setVisibility(View.GONE);
        paySuccessBtn = findViewById(ResourceUtil.getId(this, "create_order_pay_success_btn"));
        paySuccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrder();
            }
        });

        payCancelBtn = findViewById(ResourceUtil.getId(this, "create_order_pay_cancel_btn"));
        payCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrder();
            }
        });
        productNameTv = findViewById(ResourceUtil.getId(this, "create_order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());
        priceTv = findViewById(ResourceUtil.getId(this, "create_order_price_tv"));
        // Currency symbol, a space, then the raw price string, so a price of "4.99" shows as
        // "<symbol> 4.99".
        String price = GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices();
        priceTv.setText(price);
    }

    /**
     * Counts finished checks: 0 means the first check is still pending; success forces it to 3,
     * and each failure adds one.
     */
    private int count = 0;

    private void checkOrder() {
        LOG.d("CreateOrderActivity ", "### checkOrder count : " + count);
        // The first check uses IDialog.FORBID_LOADING and every later check uses UN_LOADING.
        HttpService.getInstance()
                .CheckOrder(mPayInfo.getGameOrderId())
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<>(this, count == 0 ? IDialog.FORBID_LOADING : IDialog.UN_LOADING, new SimpleNetResponseListener<PayComplete>() {

                    @Override
                    public void onSucceed(PayComplete data, String method) {
                        // Only the first check reports to STSDK; a success that comes from a retry
                        // skips this call and the finish below.
                        if (count == 0)
                            STSDK.getInstance().onResult(9, data.toString());

                        try {

                            ValvaviaLog.getInstance().log("H5儲值成功");

                            String gameOrderId = mPayInfo.getGameOrderId();
                            String productPrices = mPayInfo.getProductPrices();

                            String currencySymbol = GlobalUtil.getCurrencySymbol();

                            try {
                                // Each plugin is probed with Class.forName inside its own try that
                                // catches Throwable, so a missing plugin class skips only that
                                // event and the others still post.
                                Class.forName("com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter");

                                Map map = new HashMap();
                                map.put("af_currency", currencySymbol);
                                map.put("af_content_id", gameOrderId);
                                map.put("af_content_type", mPayInfo.getProductName());
                                map.put("af_revenue", productPrices);

                                AppsFlyerCenter.postPurchaseEvent(that, map);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            try {
                                Class.forName("com.selvabex.sdk.plugin.adjust.AdjustAnalytics");

                                AdjustAnalytics.purchase(gameOrderId, productPrices, currencySymbol);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            try {
                                Class.forName("com.selvabex.sdk.plugin.firebase.FirebaseCenter");

                                Bundle purchase = new Bundle();
                                purchase.putString("currency", currencySymbol);
                                purchase.putString("transaction_id", gameOrderId);
                                // A price string that is not a number throws here, which skips
                                // only the Firebase event.
                                purchase.putDouble("value", Double.parseDouble(productPrices));
                                Bundle params = new Bundle();
                                params.putString("item_id", gameOrderId);
                                params.putString("item_name", mPayInfo.getProductName());
                                purchase.putParcelableArray("items", new Parcelable[]{params});

                                FirebaseCenter.postPurchaseEvent(that, purchase);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Setting count to 3 afterwards means any later failed check no longer
                        // schedules a retry.
                        if (count == 0) {
                            CreateOrderActivity.this.setResult(200);
                            that.finish();
                        }
                        count = 3;
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // A first failure reports to STSDK and finishes the activity, yet the
                        // retry below is still scheduled.
                        if (count == 0) {
                            STSDK.getInstance().onResult(10, "");
                            that.finish();
                        }
                        // Failures at count 0, 1 and 2 each post another checkOrder after 3000 ms
                        // on the main thread, so a failed first check gets at most three retries;
                        // a failure at 3 stops the chain.
                        if (count < 3) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkOrder();
                                }
                            }, 3000);
                        }
                        count++;

                    }

                }));
    }

    /**
     * Request code 100 must match the check in onActivityResult; page_type and
     * restoreBackgroundWhite are options read by HtmlActivity.
     */
    private void createOrder(String html_url) {
        Bundle bundle = new Bundle();
        bundle.putString("html_url", html_url);
        bundle.putInt("page_type", 2);
        bundle.putBoolean("restoreBackgroundWhite", true);
        startActivityForResult(bundle, HtmlActivity.class, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from the payment page reveals the panel so the user can start the server
        // check.
        if (requestCode == 100 && resultCode == 101) {
            view.setVisibility(View.VISIBLE);
        }
        // Result 0, the value of Activity.RESULT_CANCELED, closes this screen without checking the
        // order.
        if (requestCode == 100 && resultCode == 0) {
            that.finish();
        }
    }
}
