/*
 * Runs one-time in-app purchases through the Play Billing client. doPay, or checkPurchasesAndDoPay
 * before it, resolves the product and launches the purchase flow. The purchase listener built in
 * getBillingClient sends each result to server verification in doPostPayY, which then acknowledges
 * and consumes the purchase. Every path shares one static BillingClient, one main-looper Handler
 * and the globalCallback set by the latest payment request, so all flows report to whichever
 * caller last set that callback. Lost or failed connections are retried with exponential backoff,
 * and doRepairFromGooglePurchaseList re-submits purchased but unconsumed purchases to the server.
 */
package com.welbevo.stsdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.http.HttpRequestCallback;
import com.welbevo.stsdk.pay.http.PayHttpManager;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.pay.util.OrderExtManager;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.VALVAVIALogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton whose billing client is static, so the connection and its purchase
 * listener outlive any single payment request and are reused by all of them.
 */
public class GooglePayManager {

    public static String TAG = "GooglePayManager";
    /**
     * Created lazily by getBillingClient and cleared only by destroyBillingClient, and only while
     * the client is ready; every payment, repair and consume path goes through this one
     * connection.
     */
    private static BillingClient billingClient;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static GooglePayManager mInstance;

    /**
     * Checks first without locking for the common case, then re-checks inside the class lock so
     * two racing threads still create only one instance.
     */
    public static GooglePayManager getInstance(){
        if (mInstance == null) {
            synchronized (GooglePayManager.class) {
                if (mInstance == null) {
                    mInstance = new GooglePayManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives outcome codes: 0 on success, 3 on cancel, and mapped error codes through
     * handlerPayFail. It is overwritten by each doPay and by checkPurchasesAndDoPay when an owned
     * product is found, so results of an earlier flow that is still running go to the newest
     * caller.
     */
    private GlobalCallback globalCallback;

    /**
     * Main-looper handler for the backoff reconnects, the delayed consume and the repair retries;
     * destroyBillingClient empties its queue and sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds the client on the first call, with pending one-time purchases enabled and the
     * purchase listener attached, and starts connecting. Later calls return the same client
     * whether or not it is connected, so requests made through it can come back with
     * SERVICE_DISCONNECTED.
     */
    public BillingClient getBillingClient(){

        if (billingClient == null){
            billingClient = BillingClient.newBuilder(STSDK.getInstance().getContext())
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            // Only an OK result with a non-null list goes through
                            // handlePurchasePay. An exception in that loop stops handling of the
                            // remaining purchases in the list and reports one failure with code
                            // 14.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && purchases != null) {
                                SDKLog.i(TAG,"onPurchasesUpdated!! "+purchases.toString());
                                try {
                                    for (Purchase purchase : purchases) {
                                        handlePurchasePay(billingResult,purchase);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    //处理购买商品信息异常
                                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->处理购买商品信息异常 Exception = "+e.getMessage());
                                    handlerPayFail(14,e.getMessage());
                                }
                            } else {
                                // Cancel is reported directly as code 3, not through the
                                // error-message mapping used by handlerPayFail.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    handleCancel();
                                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->取消支付 billingResult = "+billingResult);
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    //  已经拥有该商品 需要调用supplement接口
                                    SDKLog.i(TAG, "Purchase owned");
                                    // An ITEM_ALREADY_OWNED result means an earlier purchase is
                                    // still owned, so every owned INAPP purchase is verified again
                                    // as a repair, whatever its purchase state. With isRePair
                                    // true, no success callback is sent; only acknowledgment
                                    // failures and exceptions still reach the caller.
                                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                            // A null or empty list ends this path with no callback
                                            // to the caller.
                                            if (CollectionUtils.isEmpty(list)) {
                                                SDKLog.i(TAG, "onQueryPurchasesResponse!! list is null");
                                                return;
                                            }
                                            SDKLog.i(TAG, "onQueryPurchasesResponse!! " + list.toString());
                                            for (Purchase purchase : list) {
                                                VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->ITEM_ALREADY_OWNED补单逻辑01 OriginalJson = "+purchase.getOriginalJson());
                                                doPostPayY(purchase,true);
                                            }
                                        }
                                    });
                                } else if (billingResult.getResponseCode() == 6) {
                                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 01延遲儲值,請等待儲值結果 billingResult = "+billingResult);
                                    handlerPayFail(1,billingResult.toString());
                                }else if (billingResult.getResponseCode() == 3){
                                    handlerPayFail(14,billingResult.toString());
                                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 01支付失败 billingResult = "+billingResult);
                                }else {
                                    handlerPayFail(14,billingResult.toString());
                                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 02支付失败 billingResult = "+billingResult);
                                }
                            }
                        }
                    }).build();
            // The connection starts here only when the client is first created; after that,
            // reconnects come from startConnect's backoff or from the SERVICE_DISCONNECTED
            // branches.
            if (!billingClient.isReady()){
                startConnect();
            }
        }
        return billingClient;
    }

    /**
     * Decides by purchase state first: PURCHASED is verified as a new payment and PENDING reports
     * code 1. The batch response code is checked only for the other states.
     */
    private void handlePurchasePay(BillingResult billingResult, Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 谷歌支付状态，PURCHASED 开始进行接口凭证校验 = "+billingResult);
            // isRePair false, so the outcomes of verification and consumption, and their failures,
            // all reach the caller.
            doPostPayY(purchase,false);
        } else if (purchaseState == Purchase.PurchaseState.PENDING) {
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 02延遲儲值,請等待儲值結果 billingResult = "+billingResult);
            // A PENDING purchase is neither verified nor consumed here; it is left for a later
            // onPurchasesUpdated or a repair pass.
            handlerPayFail(1,billingResult.toString());
        } else if (billingResult.getResponseCode() == 3){
            handlerPayFail(14,billingResult.toString());
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 03支付失败 billingResult = "+billingResult);
        } else if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->ITEM_ALREADY_OWNED补单逻辑02 OriginalJson = "+purchase.getOriginalJson());
            doPostPayY(purchase,true);
        }else {
            handlerPayFail(14,billingResult.toString());
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> 04支付失败 billingResult = "+billingResult);
        }


    }

    private void handleCancel() {
        if (globalCallback != null){
            globalCallback.onCallBack(3,"取消儲值");
        }
    }

    /**
     * Calling this again after the client exists only returns it and does not reconnect.
     */
    public void initGoogleBilling(){
        Log.d(TAG,"Purchase init");
        getBillingClient();
    }

    /**
     * Backoff is driven only by the listener callbacks, so an exception thrown by startConnection
     * itself is logged and no retry is scheduled.
     */
    private void startConnect(){
        try {
            getBillingClient().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.i(TAG,"billingResult Code="+billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        SDKLog.i(TAG,"谷歌Billing 服务连接成功");
                        // A successful setup resets the backoff, so the next disconnect retries
                        // after one second again.
                        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    } else {
                        SDKLog.i(TAG,"谷歌Billing 服务连接失败 billingResult = "+billingResult);
                        retryBillingServiceConnectionWithExponentialBackoff();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    SDKLog.i(TAG, "谷歌Billing 断开连接");
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            });
        }catch (Exception e){
            SDKLog.i(TAG,"谷歌Billing ,连接异常  Exception = "+e.getMessage());
        }
    }


    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L; // 15min
    /**
     * Delay before the next retry. It doubles after each scheduled retry: 1000, 2000, 4000 and so
     * on, until after ten doublings min() caps it at 900000 ms.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * Retries the billing service connection with exponential backoff, maxing out at the time
     * specified by RECONNECT_TIMER_MAX_TIME_MILLISECONDS.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // Schedules startConnect with the current delay and only then doubles it, so the first
        // retry waits 1000 ms. If destroyBillingClient has set handler to null, postDelayed throws
        // NullPointerException, the catch swallows it, and no retry happens.
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startConnect();
                }
            }, reconnectMilliseconds);
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts repair retries started by onRepair, shared across all purchases. Only a successful
     * server verification resets it, so once one retry has run, the next onRepair reports failure
     * instead of retrying.
     */
    private int rePairCount = 0;

    /**
     * Sends the purchase token, the Play order id, the order id carried in the purchase JSON, the
     * product id and the package name to the server. The purchase is acknowledged and consumed
     * only after the server accepts it or answers through onFail4040. isRePair true marks a
     * background repair and silences most callbacks to the caller.
     */
    public void doPostPayY(Purchase purchase,boolean isRePair){

        String purchaseData = purchase.getOriginalJson();
        try {
            JSONObject jsonObject = new JSONObject(purchaseData);
            // uid stays empty when there is no context or no user, and the request is still sent.
            String uid = "";
            if (STSDK.getInstance().getContext() != null) {
                User user = STSDK.getInstance().getUser(STSDK.getInstance().getContext());
                if (user != null) {
                    uid = user.getUid();
                }
            }
            String orderId = jsonObject.optString("obfuscatedProfileId");
            String sku_id = jsonObject.optString("productId");
            SDKLog.i(TAG,"You have bought the "+sku_id+ ". Excellent choice,adventurer!");
            PayHttpManager.doPostPaySuccY(uid, purchase.getPurchaseToken(), purchase.getOrderId(), orderId, sku_id, purchase.getPackageName(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Resetting here gives a later purchase its own single repair retry.
                        rePairCount = 0;
                        // Consuming only after verification means a purchase the server has not
                        // recorded stays owned, so the repair queries can find it again.
                        purchaseConsume(purchase,isRePair);
                        SDKLog.i(TAG,"Resultion Success    "+response);
                        OrderExtManager.getInstance(STSDK.getInstance().getContext()).reportPurchaseEvent(STSDK.getInstance().getContext(),purchase);
                    }

                    @Override
                    public void onFail(String message) {
                        SDKLog.i(TAG,"Resultion Fail    "+message);
                        //消耗凭证失败
                        if (!isRePair){
                            handlerPayFail(13,message);
                        }
                    }

                    @Override
                    public void onFail4040(String message) {
                        super.onFail4040(message);
                        // Consumes just as onSuccess does, but leaves rePairCount unchanged and
                        // does not report the purchase event.
                        purchaseConsume(purchase,isRePair);
                        SDKLog.i(TAG,"Resultion onFail4040    "+message);
                    }

                    @Override
                    public void onRepair(boolean isException,String message) {
                        super.onRepair(isException,message);
                        SDKLog.i(TAG,"onRepair "+message);
                        // Recreates the handler if destroyBillingClient has cleared it, so the
                        // retry can still be scheduled.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        // After 3 s the first onRepair runs the repair query again with isRePair
                        // false, so that pass reports its outcome to the caller. Example:
                        // rePairCount goes from 0 to 1 and the query runs; a second onRepair
                        // before any success raises it to 2, and code 13 is reported instead,
                        // unless isRePair is set.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SDKLog.i(TAG,"發起補單 "+message);
                                rePairCount = rePairCount + 1;
                                if (rePairCount > 1){
                                    SDKLog.i(TAG,"補單失敗只重試一次" +message);
                                    if (!isRePair){
                                        handlerPayFail(13,message);
                                    }
                                }else {
                                    // getInstance() returns this same singleton, so the retry
                                    // shares its client, handler and callback.
                                    getInstance().doRepairFromGooglePurchaseList(false);
                                }
                            }
                        },3 * 1000);
                    }
                });
        }catch (Exception e){
            e.printStackTrace();
            //处理凭证校验异常
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->调用接口凭证校验消耗异常"+e.getMessage());
            handlerPayFail(14,e.getMessage());
        }
    }

    /**
     * Acknowledges first when needed, then consumes one second later without waiting for the
     * acknowledgment result. As a result, code 11 can be reported even when the later consume
     * succeeds.
     */
    private void purchaseConsume(Purchase purchase,boolean isRePair){
        SDKLog.i(TAG,"purchaseConsume=====");
        if (!purchase.isAcknowledged()){
            acknowledgePurchase(purchase);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                consumeAsync(purchase,isRePair);
            }
        },1 * 1000);
    }

    /**
     * This method has no isRePair flag, so a failed acknowledgment reports code 11 to the caller
     * even during repairs.
     */
    private void acknowledgePurchase(final Purchase purchase){
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->凭证消耗acknowledgePurchase成功 OriginalJson = "+purchase.getOriginalJson());
                }else{
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->凭证消耗acknowledgePurchase失败 OriginalJson = "+purchase.getOriginalJson());
                    handlerPayFail(11,billingResult.toString());
                }
            }
        };
        getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }


    /**
     * Consuming removes the purchase from the owned list, so the product can be bought again and
     * the repair queries stop returning it. The caller's success callback is sent only from here,
     * and only for purchases that are not repairs.
     */
    private void consumeAsync(Purchase purchase,boolean isRePair) {
        // Create a new ConsumeParams object with the purchase token from the original purchase object.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    if (!isRePair){
                        handlePaySuccess();
                    }
                    try {
                        VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->凭证消耗consumeAsync成功 OriginalJson = "+purchase.getOriginalJson());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    // Handle error responses.
                    if (!isRePair){
                        handlerPayFail(12,billingResult.toString());
                    }
                    try {
                        VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->凭证消耗consumeAsync失败 OriginalJson = "+purchase.getOriginalJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        getBillingClient().consumeAsync(consumeParams, listener);
    }

    /**
     * Success is reported directly as code 0, not through the error-message mapping.
     */
    private void handlePaySuccess() {
        if (globalCallback != null){
            globalCallback.onCallBack(0,"儲值成功");
        }
    }


    /**
     * Stores the callback, then launches from a cached ProductDetails, then from a cached
     * SkuDetails, and queries Play only when neither cache holds the product. sign and order_id go
     * into the billing flow as account and profile ids, and order_id comes back in the purchase
     * JSON that doPostPayY reads.
     */
    public void doPay(String sign,String sku_id,String order_id,GlobalCallback callback){

        this.globalCallback = callback;

        if (StringUtils.isEmpty(sku_id)){
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->计费点传入的为空,请检查后台是否配置计费点");
            handlerPayFail(4,"Sku_id Empty");
            return;
        }

        // Both caches are created on the first doPay; the handle methods fill them after each
        // lookup, so later payments for the same product skip the query.
        if (productDetailsMap == null){
            productDetailsMap = new HashMap<>();
        }

        if (skuDetailsMap == null){
            skuDetailsMap = new HashMap<>();
        }

        if (productDetailsMap != null && productDetailsMap.containsKey(sku_id)){
            ProductDetails productDetails= productDetailsMap.get(sku_id);
            if (productDetails != null){
                List<ProductDetails> productDetailsList = new ArrayList<>();
                productDetailsList.add(productDetails);
                handleProductDetails(productDetailsList,sign,order_id);
                return;
            }
        }

        if (skuDetailsMap != null && skuDetailsMap.containsKey(sku_id)){
            SkuDetails skuDetails= skuDetailsMap.get(sku_id);
            if (skuDetails != null){
                List<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                handleSkuDetails(skuDetailsList,sign,order_id);
                return;
            }
        }

        // Builds a query for exactly one INAPP product, the requested id.
        QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        productList.add(
                builder
                        .setProductId(sku_id)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // This local variable hides the static field; both point to the same client here.
        BillingClient billingClient = getBillingClient();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        if (productDetailsList != null) {
                            Log.i(TAG, "查询商品详情结果 onProductDetailsResponse billingResult ==" + billingResult + " productDetailsList = " + productDetailsList);
                        }
                        // An OK result goes straight to handleProductDetails, including an empty
                        // list, which is reported there as code 7.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                           handleProductDetails(productDetailsList,sign,order_id);
                        }else if (billingResult.getResponseCode() == -2) {
                            List<String> skuList = new ArrayList<>();
                            skuList.add(sku_id);
                            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                    .setType(BillingClient.ProductType.INAPP)
                                    .setSkusList(skuList)
                                    .build();
                            getBillingClient().querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> SkuDetailsList) {
                                    if (billingResult.getResponseCode() == 0){
                                        handleSkuDetails(SkuDetailsList,sign,order_id);
                                    }else {
                                        VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> querySkuDetailsAsync查询商品信息失败 billingResult = "+billingResult);
                                        handlerPayFail(6,billingResult.toString());
                                    }
                                }
                            });
                        }else {
                            // Handle failure to query details.
                            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付-> queryProductDetailsAsync查询商品信息失败 billingResult = "+billingResult);
                            handlerPayFail(5,billingResult.toString());
                            // After the failure is reported, a disconnected client is reconnected
                            // so the next payment can go ahead; this payment itself is not
                            // retried.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
                                startConnect();
                            }
                        }
                    }
                }
        );

    }




    /**
     * Starts one billing flow for each returned product; doPay always passes a list of one. The
     * price is converted only for logging, for example 1990000 micros divided by 1000000 gives
     * 1.99, formatted as 1.99000.
     */
    private void handleProductDetails(List<ProductDetails> ProductDetailsList,String sign,String order_id){
        if (ProductDetailsList.size() > 0){
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->01 查询到商品列表，直接处理计费点详情 "+" order_id = "+order_id +" ProductDetailsList = "+ProductDetailsList);
            for (ProductDetails productDetails : ProductDetailsList)
            {
                // Keeps only the first details object seen for a product id; later lookups never
                // replace it.
                if (productDetailsMap != null && !productDetailsMap.containsKey(productDetails.getProductId())){
                    productDetailsMap.put(productDetails.getProductId(),productDetails);
                }

                // Reads the one-time offer, which matches the INAPP product type queried in doPay.
                ProductDetails.OneTimePurchaseOfferDetails product = productDetails.getOneTimePurchaseOfferDetails();
                long amount = product.getPriceAmountMicros();
                double realPrice = (double) amount / 1000000L;
                String formatPrice = String.format(Locale.US, "%.5f", realPrice);
                Log.i(TAG, "formatPrice=" + formatPrice);
                String sku = productDetails.getProductId();
                String googleProductPrice = product.getFormattedPrice();
                String googleCurrencyCode = product.getPriceCurrencyCode();
                SDKLog.i(TAG,"Sku="+sku);
                SDKLog.i(TAG,"googleProductPrice ="+googleProductPrice);
                SDKLog.i(TAG,"googleCurrencyCode ="+googleCurrencyCode);
                // The order id set as profile id here is what doPostPayY later reads back from the
                // purchase JSON.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(productDetails)
                                                .build()

                                )
                        )
                        .setObfuscatedAccountId(sign)
                        .setObfuscatedProfileId(order_id)
                        .build();


                // Uses the static field directly rather than getBillingClient. An OK result only
                // means the purchase screen opened; the outcome arrives later through
                // onPurchasesUpdated.
                BillingResult billingResult = billingClient.launchBillingFlow(STSDK.getInstance().getContext(), billingFlowParams);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->01 启动谷歌支付成功 "+" order_id = "+order_id);
                }else {
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->01 启动谷歌支付失败 "+" order_id = "+order_id +" billingResult = "+billingResult);
                    handlerPayFail(9,billingResult.toString());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
                        startConnect();
                    }
                }
            }
        }else {
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->01 查询商品列表为空 order_id = "+order_id);
            // An empty list reports code 7, with the order id as extra info.
            handlerPayFail(7,"{order_id:"+order_id+"}");
        }
    }

    /**
     * Same flow as handleProductDetails for the older SkuDetails type, with its own cache and its
     * own codes: 8 for an empty list and 10 for a failed launch.
     */
    private void handleSkuDetails(List<SkuDetails> SkuDetailsList,String sign,String order_id){
        if (SkuDetailsList.size() > 0){
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->02 查询到商品列表，直接处理计费点详情 "+" order_id = "+order_id +" SkuDetailsList = "+ SkuDetailsList);
            for (SkuDetails skuDetails : SkuDetailsList)
            {
                if (skuDetailsMap != null && !skuDetailsMap.containsKey(skuDetails.getSku())){
                    skuDetailsMap.put(skuDetails.getSku(),skuDetails);
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(sign)
                        .setObfuscatedProfileId(order_id)
                        .build();
                BillingResult result = billingClient.launchBillingFlow(STSDK.getInstance().getContext(), billingFlowParams);

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->02 启动谷歌支付成功 "+" order_id = "+order_id);
                }else {
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->02 启动谷歌支付失败 "+" order_id = "+order_id +" billingResult = "+result);
                    handlerPayFail(10,result.toString());
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
                        startConnect();
                    }
                }
            }
        }else {
            VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->02 查询商品列表为空 order_id = "+order_id);
            handlerPayFail(8,"{order_id:"+order_id+"}");
        }
    }


    /**
     * Queries every owned INAPP purchase and verifies each PURCHASED one again. isRePair_FromLogin
     * is passed on as isRePair, so a login-time pass reports nothing to the caller, while the
     * retry from onRepair passes false and reports its outcome. Purchases in other states are only
     * logged.
     */
    public void doRepairFromGooglePurchaseList(boolean isRePair_FromLogin){
        Log.i(TAG, "执行补单逻辑，是否启动来自于登录 " + isRePair_FromLogin);
        getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list != null) {
                    Log.i(TAG, "执行补单逻辑 查询商品列表 list " + list.size());
                }
                if (list != null && list.size() > 0){
                    try {
                        for (Purchase purchase: list){
                            Log.i(TAG, "执行补单逻辑 Purchase OriginalJson = " + purchase.getOriginalJson());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->开始补单 isFromLogin = "+isRePair_FromLogin+" OriginalJson = "+purchase.getOriginalJson());
                                doPostPayY(purchase,isRePair_FromLogin);
                            }else {
                                SDKLog.i(TAG,"  purchase notOK :" + purchase.getPurchaseState()+"/"+purchase.getSkus()+" "+(new Date(purchase.getPurchaseTime()).toGMTString())+" /isAcknowledged:"+purchase.isAcknowledged());
                            }
                        }
                    }catch (Exception e){
                        VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->补单异常 isFromLogin = "+isRePair_FromLogin+" Exception = "+e.getMessage());
                        if (!isRePair_FromLogin){
                            handlerPayFail(14,e.getMessage());
                        }
                    }

                }else {
                    Log.i(TAG,"doRepairFromGooglePurchaseList is null");
                }
            }
        });
    }


    /**
     * Starts the real payment, either when the owned-purchase check finds no matching purchase or
     * when that check has not answered within five seconds.
     */
    public interface CheckPurchasesPayCallBack{
        void onPay();
    }

    /**
     * A handler separate from handler, so clearing its queue does not drop the reconnect, consume
     * or repair runnables.
     */
    private Handler checkHandler = new Handler(Looper.getMainLooper());

    /**
     * Before paying, looks for an owned PURCHASED purchase of the same product. If one is found,
     * it is verified and consumed as a new payment, and code 19 goes to STSDK instead of a second
     * payment. Otherwise checkPurchasesPayCallBack.onPay starts the payment.
     */
    public void checkPurchasesAndDoPay(String sku_id,GlobalCallback callback,CheckPurchasesPayCallBack checkPurchasesPayCallBack){
        Log.i(TAG,"GooglePayManager 谷歌支付->开始支付，sku_id "+sku_id);

        try {
            if (checkHandler != null){
                // Clearing first means a second call within five seconds cancels the first call's
                // pending fallback.
                checkHandler.removeCallbacksAndMessages(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (checkHandler != null){
                // Fallback: if queryPurchasesAsync has not answered within 5 s, onPay runs anyway.
                checkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (checkPurchasesPayCallBack != null){
                                checkPurchasesPayCallBack.onPay();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },5 * 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //1、查询谷歌支付所有未消耗的单子列表
        getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Defaults to paying; only a matching PURCHASED purchase that parses without error
                // turns this off.
                boolean isNeedToPay = true;
                try {
                    // Removing the fallback here keeps the timer from also calling onPay when the
                    // answer arrives in time.
                    if (checkHandler != null){
                        checkHandler.removeCallbacksAndMessages(null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if (list != null && list.size() > 0){
                        for (Purchase purchase : list) {
                            String productId = "";
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                try {
                                    String purchaseData = purchase.getOriginalJson();
                                    JSONObject jsonObject = new JSONObject(purchaseData);
                                    productId= jsonObject.optString("productId");
                                    // Every matching purchase is handled, and each one sets the
                                    // callback and calls doPostPayY, so two owned purchases of the
                                    // product start two verifications.
                                    if (TextUtils.equals(sku_id, productId)) {
                                        //找到同类商品
                                        isNeedToPay = false;
                                        GooglePayManager.this.globalCallback = callback;
                                        VALVAVIALogUtils.logGooglePay(TAG + " 谷歌支付->你已经拥有了此商品，直接进行接口消耗 sku_id" + sku_id + " OriginalJson = " + purchase.getOriginalJson());
                                        doPostPayY(purchase, false);
                                    }
                                }catch (Exception e){
                                    // 解析或提交失败的订单直接跳过
                                }
                            }else {
                                SDKLog.i(TAG, "  purchase notOK :" + purchase.getPurchaseState() + "/" + purchase.getSkus() + " " + (new Date(purchase.getPurchaseTime()).toGMTString()) + " /isAcknowledged:" + purchase.isAcknowledged());
                            }
                        }

                    }else {
                        Log.i(TAG,"checkPurchasesAndDoPay is null");
                    }
                }catch (Exception e){
                    VALVAVIALogUtils.logGooglePay(TAG+" 谷歌支付->第一步查询商品订单 异常 Exception = "+e.getMessage());
                }finally {
                    Log.i(TAG,"checkPurchasesAndDoPay >>>> isNeedToPay : "+isNeedToPay);
                    if (isNeedToPay){
                        Log.i(TAG,"checkPurchasesAndDoPay >>>> checkPurchasesPayCallBack.onPay()");
                        if (checkPurchasesPayCallBack != null){
                            checkPurchasesPayCallBack.onPay();
                        }
                    }else {
                        // Code 19 goes to STSDK rather than to callback; callback gets the
                        // verification outcome from doPostPayY instead.
                        STSDK.getInstance().onResult(19,"");
                    }
                }
            }
        });

    }

    /**
     * Ends the connection and drops the client only while it is ready; a client that is not ready
     * is kept. The handler is emptied and set to null, so pending consumes and retries are
     * discarded.
     */
    public void destroyBillingClient(){
        if (billingClient != null && billingClient.isReady()){
            billingClient.endConnection();
            billingClient = null;
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Caches keyed by product id, filled by the handle methods and read by doPay; entries are
     * never removed.
     */
    private Map<String, ProductDetails> productDetailsMap;
    private Map<String, SkuDetails> skuDetailsMap;

    /**
     * Reports a failure only when a callback is set; the message comes from OrderExtManager's
     * mapping of the code and the extra info.
     */
    private void handlerPayFail(int errorCode,String extraInfo){
        if (globalCallback != null){
            String errMsg = OrderExtManager.getGooglePayErrorMsgFromErrorCode(errorCode,extraInfo);
            globalCallback.onCallBack(errorCode,errMsg);
        }
    }

}
