/*
 * Wraps the Tracking library in a lazily created singleton. init reads RY_APP_KEY from the YFYSDK
 * params. Only when that key is non-empty does it start Tracking, using a channel id built from
 * the current channel and pid, and set hasRY. Every reporting method returns at once while hasRY
 * is false, so calls made before init or without a key do nothing. Payments and orders are sent in
 * CNY, and ad events use the fixed network tag csj.
 */
package com.selvabex.sdk.track;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

public class ReYunSDK {

    private static final String TAG = "TrackSDK";
    private static ReYunSDK instance;
    private String channelId;
    private String appKey;
    /**
     * Set only on the last line of initSDK; every reporting method checks it first.
     */
    private boolean hasRY = false;
    private Application context;

    public static ReYunSDK getInstance() {
        if (instance == null) {
            instance = new ReYunSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Tracking receives the activity's Application, not the activity itself.
        context = activity.getApplication();
        initSDK();
    }


    private void initSDK() {
        appKey = YFYSDK.getInstance().getSDKParams().getString("RY_APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            LOG.i(TAG, "没有配置热云appkey, 不初始化热云sdk");
            return;
        }

        // Pre-initialises with just the key, before the channel id is worked out.
        Tracking.preInit(context, appKey);

        try {
            // E.g. channel abc and pid 12 give abc_12. Concatenation never yields empty text, so
            // the fallback below applies only when this line throws and channelId was never set.
            channelId = YFYSDK.getInstance().getCurrChannel()+"_"+YFYSDK.getInstance().getYFYPid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果渠道获取不到 写成_default_
        if( TextUtils.isEmpty(channelId)){
            channelId = "_default_";
        }

        LOG.i(TAG, "appkey-->" + appKey + " channelId-->" + channelId);
        InitParameters parameters = new InitParameters();
        parameters.appKey = appKey;
        parameters.channelId = channelId;
        // Install and startup parameters are sent as empty maps.
        parameters.installParams = new HashMap<>();
        parameters.startupParams = new HashMap<>();
        Tracking.initWithKeyAndChannelId(context, parameters);
        Tracking.setDebugMode(false);
        // Set last, so if any Tracking call above throws, hasRY stays false and reporting stays
        // off.
        hasRY = true;
    }

    public boolean isHasRY() {
        return hasRY;
    }

    public void setLogin(String acount) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setLogin");
        Tracking.setLoginSuccessBusiness(acount);
    }

    public void setRegis(String acount) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setRegis");
        Tracking.setRegisterWithAccountID(acount);
    }

    public void setPayment(String transactionId, String paymentType, float orderAmount) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setPayment");
        // Currency is fixed to CNY; the amount is passed through as given.
        Tracking.setPayment(transactionId, paymentType, "CNY", orderAmount);
    }

    public void setEvent(){
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setEvent");
        // Sends event_1 with no parameters, whereas submitExtraData attaches the user ID.
        Tracking.setEvent("event_1");
    }

    public void submitExtraData(UserExtraData data){
        try {
            if (!isHasRY()) {
                return;
            }
            String event = "";
            // Data type 2 maps to event_1 and type 10 to event_2; any other type leaves the event
            // empty and nothing is sent.
            if(data.getDataType() == 2 ){
                event = "event_1";
            }else if( data.getDataType() == 10){
                event = "event_2";
            }
            if( !TextUtils.isEmpty( event ) ){
                Map<String, Object> extraParams = new HashMap<>();

                UToken uToken = YFYSDK.getInstance().getUToken();
                // param1 is added only for a non-empty user ID; without one the event is not sent
                // and only a log line is written.
                if( uToken != null && !TextUtils.isEmpty( uToken.getUserID())){
                    extraParams.put("param1",uToken.getUserID());
                }

                if(!extraParams.isEmpty()){
                    LOG.i(TAG, "setEvent : "+event);
                    Tracking.setEvent(event,extraParams);
                }else{
                    LOG.i(TAG, "setEvent : "+event +" bug extra is empty");
                }
            }

        }catch (Throwable throwable){
            throwable.getMessage();
        }

    }

    public void setOrder(String orderId, float orderAmount) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setOrder");
        Tracking.setOrder(orderId, "CNY", orderAmount);
    }

    public void setAdShow(String showInfo, String requestId) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setAdShow");
        // Ad show and click events both carry the fixed network tag csj.
        Tracking.setAdShow("csj", showInfo, requestId);
    }

    public void setAdClick(String showInfo) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setAdClick");
        Tracking.setAdClick("csj", showInfo);
    }

    public void setAppDuration(long appDuration) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setAppDuration");
        Tracking.setAppDuration(appDuration);
    }

    public void setPageDuration(String page,long appDuration) {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "setAppDuration");
        // Forwards the page name with its duration.
        Tracking.setPageDuration(page,appDuration);
    }

    public void exitSdk() {
        if (!isHasRY()) {
            return;
        }
        LOG.i(TAG, "exitSdk");
        Tracking.exitSdk();
    }
}
