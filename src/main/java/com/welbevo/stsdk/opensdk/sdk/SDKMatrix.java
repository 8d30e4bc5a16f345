/*
 * Connects game calls to the SDK's screens and servers. init records the device type and launch
 * time, then sends a signed init request; its success fills the shared static configuration (gray
 * flag, country areas, config URLs, login config) and the float-ball data before calling
 * onInitSuccess. Login, exit, identity verification, account centre and web pages open as
 * activities, and pay first creates a server order and then goes either to the in-app pay activity
 * or to Google billing. Logout clears third-party login, uid, float window, stored user,
 * countdown, token and web cookies before reporting through STSDK. Lifecycle callbacks show or
 * remove the float window depending on whether a uid is set, and release the dialogs held in
 * instance fields.
 */
package com.welbevo.stsdk.opensdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.base.exception.StException;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.ApiUtil;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.exit.activity.ExitActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.LoginConfig;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.opensdk.view.FloatManagerV2;
import com.welbevo.stsdk.pay.activity.YOrderAppPayActivity;
import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;
import com.welbevo.stsdk.widget.dialog.BaseDialog;
import com.welbevo.stsdk.widget.dialog.DragWebDialog;
import com.welbevo.stsdk.widget.dialog.InformationDialog;
import com.welbevo.stsdk.widget.dialog.ServiceCenterDialog;
import com.welbevo.stsdk.widget.dialog.SwitchAccountDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 上行到平台层
 * <p>
 * 1.SDK初始化
 * <p>
 * 2.SDK登录
 * <p>
 * 3.通用接口处理
 */

public class SDKMatrix {

    private static final String TAG = "SDKMatrix";

    /**
     * 账号
     */
    public static String passport;
    /**
     * 是否有效登录
     */
    public static boolean isLogin;
    /**
     * 是否灰度
     */
    public static int is_gary;
    /**
     * Replaced as a whole by the server's country list each time the init request succeeds.
     */
    public static List<CountryArea> area = new ArrayList<>();
    /**
     * 返回标识
     */
    public static final String BACK_FLAG = "canback=1";
    /**
     * Holds a default ConfigUrl until init succeeds and replaces it; showDiscord reads its discard
     * URL from here.
     */
    public static ConfigUrl configUrl = new ConfigUrl();

    /**
     * Error dialog for a failed order creation; a new one replaces it on every error.
     */
    private InformationDialog dialog;

    /**
     * 是否同意协议
     */
    public static int agreement;
    public static String Hint;
    /**
     * 登录配置
     */
    public static LoginConfig login;
    /**
     * 拖动悬浮窗
     */
    DragWebDialog dragWebDialog;
    /**
     * The constructor's context, used by the methods that take no context parameter (doFloat,
     * showDiscord, the dialog helpers).
     */
    private Context context;
    /**
     * Set by init and read only by requestInitData's callbacks, each of which checks it for null
     * first.
     */
    private STSDKListener mCallBack = null;

    public SDKMatrix(Context context) {
        LOG.i(TAG, "进入构造函数");
        this.context = context;
    }

    private SwitchAccountDialog switchAccountDialog;


    /**
     * Exceptions thrown while setting up are reported through onInitFailed: an StException keeps
     * its own code and message, and any other exception becomes CODE_INIT_FAIL. Results of the
     * network request arrive later through requestInitData's subscriber.
     */
    public void init(final STSDKListener callBack) {
        try {
            this.mCallBack = callBack;
            Constants.setDeviceType(DeviceUtil.getDeviceType(context) + "");
            initParameter(context);
            requestInitData(context);
        } catch (StException e) {
            // Posting to the main looper makes the game's failure callback run on the UI thread
            // whatever thread called init.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onInitFailed(e.getErrorCode(), e.getMessage());
                }
            });
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onInitFailed(STSDKCode.CODE_INIT_FAIL, "初始化失敗");
                }
            });
        }
    }

    private void initParameter(Context context) throws StException {
        LOG.i(TAG, "初始化参数开始");
        Constants.setLaunchTime(System.currentTimeMillis());
        LOG.i(TAG, "sdk version：1.0.0");
        LOG.i(TAG, "初始化参数完成");
    }


    /**
     * A non-empty static passport is passed to the login screen under the key "passport"; NEW_TASK
     * lets this start from a non-Activity context.
     */
    public void doLogin(Context context) {
        Log.i(TAG, "doLogin");
        Intent intent = new Intent(context, YLoginActivity.class);
        if (!TextUtils.isEmpty(passport)){
            Bundle bundle=new Bundle();
            bundle.putString("passport",passport);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes the Discord dialog first, then logs out with notification; doSwitchAccount uses this
     * path.
     */
    public void doLogout(Context context) {
        dismissDiscord();
        doLogout(context, true);
    }

    /**
     * 退出
     */
    public void doLogout(Context context, boolean isNotify) {
        // Any exception in these steps reports CODE_LOGOUT_FAILED, even when isNotify is false;
        // the steps after the failing one are skipped.
        try {
            logoutThirdLogin(context);

            // With the uid empty, onResume and onConfigurationChanged no longer bring the float
            // window back.
            Constants.setUid("");

            FloatManagerV2.getInstance().destroyFloat();//隐藏悬浮窗

            UserManager.getInstance(context).deleteUser();

            CountdownUtil.getInstance().stop();

            SharePreferenceManager.getInstance(context).deleteToken();

            //清除网页缓存
            CookieSyncManager.createInstance(context);
            // CookieSyncManager.createInstance must come before getInstance().sync(), which throws
            // IllegalStateException otherwise; removing all cookies drops web sessions held by the
            // WebView pages.
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();

            // When isNotify is false the data is still cleared; only the success callback and log
            // entry are skipped.
            if (isNotify) {
                STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_SUCCESS, "退出成功");
                ValvaviaLog.getInstance().log("退出成功");
            }
        } catch (Exception e){
            e.printStackTrace();
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_FAILED, "退出失敗");
        }
    }

    private void logoutThirdLogin(Context context) {
        // The stored login type selects the provider to sign out of: "2" calls the Facebook
        // helper, "3" the Google helper, and any other value signs out of nothing.
        String loginType = SharePreferenceManager.getInstance(context).getLoginType();
        switch (loginType) {
            case "2":
                ThirdLoginHelper.getInstance().getFbLogin().logout();
                break;
            case "3":
                // Google logout needs an Activity; a non-Activity context gives way to the
                // SDK's activity.
                ThirdLoginHelper.getInstance().getGgLogin(context instanceof Activity ? (Activity) context : STSDK.getInstance().getContext()).logout();
                break;
            default:
                break;
        }
    }

    public void doPay(Context context, PayInfo payInfo) {
        createOrder(context, payInfo);
    }

    private void createOrder(final Context context, final PayInfo payInfo) {
        //订单
        Constants.setServerCode(payInfo.getServerCode());
        // Server code and name are saved in Constants before the request, so they stay set even if
        // order creation fails.
        Constants.setServerName(payInfo.getServerName());
        // All values are strings; price is passed through String.valueOf, and sign is taken
        // ready-made from payInfo rather than computed here.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId", payInfo.getAppId());
        map.put("channel_code", payInfo.getChannel_code());
        map.put("uid", payInfo.getUid());//发行平台上用户的id
        map.put("passport", payInfo.getPassPort());//发行平台上的用户账号
        map.put("game_order_id", payInfo.getGameOrderId());//游戏方订单号
        map.put("game_code", payInfo.getGameCode());//游戏编码
        map.put("game_name", payInfo.getGameName());//游戏名称
        map.put("server_name", payInfo.getServerName());//订单支付时所在的服务器
        map.put("server_code", payInfo.getServerCode());//订单支付时所在的服务器的编码
        map.put("product_id", payInfo.getProductId());//购买的产品ID
        map.put("product_name", payInfo.getProductName());//购买的产品名称
        map.put("price", String.valueOf(payInfo.getProductPrices()));//支付金额
        map.put("role_id", payInfo.getRoleId());//发起支付时的角色ID
        map.put("role_name", payInfo.getRoleName());//发起支付时的角色名称
        map.put("role_level", payInfo.getRoleLevel());//发起支付时的角色等级
        map.put("game_platform", payInfo.getGame_platform());//游戏平台
        map.put("timestamp", payInfo.getTimeStamp());//当前时间戳
        map.put("gm", Constants.getGameId());//游戏ID
        map.put("ch", Constants.getChanelId());//渠道ID
        map.put("sign", payInfo.getSign());//签名


        // FORBID_LOADING is the loading mode passed to the subscriber for this request.
        HttpService.getInstance().CreateOrder(map)
                .compose(new ConvertSchedulers<PayHtml>())
                .subscribe(new HttpSubscriber(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<PayHtml>() {
                    @Override
                    public void onSucceed(PayHtml data, String method) {
                        // Both branches use the server's order id, Google product id and sign. The
                        // non-Google branch adds them to the payInfo bundle for
                        // YOrderAppPayActivity. The Google branch hands them, with the game order
                        // id, price and product name, to PayUtil.payToGoogle.
                        if(!Constants.isGoogleChannel){
                            Bundle bundleByPayInfo = PayUtil.getBundleByPayInfo(payInfo);
                            Intent intent = new Intent(context, YOrderAppPayActivity.class);
                            intent.putExtras(bundleByPayInfo);
                            intent.putExtra("order_id",data.getOrder_id());
                            intent.putExtra("productId",data.getGoogle_product_id());
                            intent.putExtra("sign",data.getSign());
                            context.startActivity(intent);
                        }else{
                            String gameOrderId = payInfo.getGameOrderId();
                            String productPrices = payInfo.getProductPrices();
                            String productName = payInfo.getProductName();
                            PayUtil.payToGoogle(context, data.getSign(), data.getGoogle_product_id(), data.getOrder_id(), gameOrderId, productPrices, productName);
                        }
                    }


                    @Override
                    public void onError(int code, String msg) {
                        // The message is shown with two ideographic spaces as an indent. The pay
                        // failure is reported only when the user taps the dialog, and code 5010
                        // first opens the account centre. If building the dialog throws, the
                        // failure is reported at once with the exception's message.
                        super.onError(code, msg);
                        try {
                            dialog = new InformationDialog(context);
                            dialog.setText("　　"+msg);
                            dialog.setOnClickListener(new InformationDialog.OnClickListener() {
                                @Override
                                public void callback() {
                                    try {
                                        if (code==5010){
                                            toAccountCenterDialog();
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, msg);
                                }
                            });
                            dialog.show();
                        } catch (Throwable e) {
                            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, e.getMessage());
                        }
                    }

                }));

    }

    /**
     * 游戏客户端调用该方法即可显示退出界面
     */
    public void doExit(Context context) {
        // The exit time is recorded before ExitActivity opens; the bundle passed is empty.
        Constants.setExitTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ExitActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void doSwitchAccount(Context context) {
        doLogout(context);
    }

    /**
     * pageMode 0 selects the page mode VerifiedActivity starts in.
     */
    public void verifyIdCard(Context context) {
        Intent intent = new Intent(context, VerifiedActivity.class);
        intent.putExtra("pageMode", 0); // VerifiedView reads its extras
        context.startActivity(intent);
    }
    /**
     * 实名制查询接口
     */
    public void doCheckIDCard(Context context) {
        // The passport comes from the stored user. Any successful response reports
        // CODE_VERIFY_ID_CARD_ADULT with the data's toString, whatever its content. Server error
        // codes go to the inherited onError(int, String), which is not overridden here.
        String passport = getUser(context).getPassport();
        HttpService.getInstance().CheckIDCard(passport,System.currentTimeMillis())
                .compose(new ConvertSchedulers<RealNameInfo>())
                .subscribe(new HttpSubscriber(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<RealNameInfo>() {
                    @Override
                    public void onSucceed(RealNameInfo data, String method) {
                          STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_ADULT, data.toString());

                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_FAILED, "查询失敗");
                    }
                }));
    }

    /**
     * Sort values 1 to 5 pick the action and any other value does nothing. Sort 1 closes the
     * Discord dialog before opening the account centre, and sort 2 opens the item's value as a web
     * page.
     */
    public void doFloat(FloatItem floatIem) {
        switch (floatIem.getSort()) {
            case 1:
                destroyDragWebDialog();
                toAccountCenterDialog();
                break;
            case 2:
                openWebActivity(context,new Bundle(),floatIem.getValue());
                break;
            case 3:
                new ServiceCenterDialog(context).show();
                break;
            case 4:
                showDiscord();
                break;
            case 5:
                toSwitchAccountDialog();
                break;
        }

    }

    /**
     * 在线客服
     */
    public void showDiscord(){
        // An empty discard URL leaves the dialog closed. The dialog is built once and reused, so
        // it keeps the URL it was created with until it is dismissed and nulled. A dialog already
        // showing is hidden and shown again, and exceptions are ignored.
        try {
            String discard=configUrl.getDiscard();
            if (StringUtils.isEmpty(discard)){
                return;
            }
            if (dragWebDialog == null) {
                dragWebDialog = new DragWebDialog(context,discard);
            }
            if (dragWebDialog.isShowing()){
                dragWebDialog.hide();
            }
            dragWebDialog.show();
        }catch (Exception e){

        }
    }
    /**
     * Same release as destroyDragWebDialog, but exceptions from dismiss are caught.
     */
    public void dismissDiscord(){
        try {
            if (dragWebDialog != null) {
                dragWebDialog.dismiss();
                dragWebDialog = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * A new dialog replaces the field on every call; confirming routes logout through STSDK, and
     * cancelling does nothing.
     */
    private void toSwitchAccountDialog() {

        try {
            switchAccountDialog = new SwitchAccountDialog(context);

            switchAccountDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    // 和SDK进行交互
                    STSDK.getInstance().doLogout(context);
                }

                @Override
                public void onCancel() {

                }
            });
            switchAccountDialog.show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toAccountCenterDialog() {
        Intent intent = new Intent(context, YUserAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the uid held in Constants, which logout resets to empty; the context is not used.
     */
    public String doGetUserId(Context context) {
        return Constants.getUid();
    }

    public User getUser(Context context) {
        return UserManager.getInstance(context).getUser();
    }

    /**
     * The float window is shown only while a uid is set, that is, between login and logout.
     */
    public void onResume(Activity activity) {
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    public void onStop(Activity activity) {

    }

    /**
     * The switch-account dialog is dismissed and cleared only if it is showing; otherwise the
     * field is kept.
     */
    public void onDestroy(Activity activity) {
        if (null != switchAccountDialog && switchAccountDialog.isShowing()) {
            switchAccountDialog.dismiss();
            switchAccountDialog = null;
        }
        destroyDragWebDialog();
    }

    private void destroyDragWebDialog() {
        if (dragWebDialog != null){
            dragWebDialog.dismiss();
            dragWebDialog = null;
        }
    }

    /**
     * Paired with onResume: the float window is removed on pause and rebuilt on resume when logged
     * in.
     */
    public void onPause(Activity activity) {
        FloatManagerV2.getInstance().destroyFloat();
    }

    /**
     * The float window is destroyed and, when logged in, built again so it matches the new
     * configuration.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FloatManagerV2.getInstance().destroyFloat();
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    /**
     * 打开web页面
     *
     * @param html_url
     */
    public void doFloat(String html_url) {
        openWebActivity(context,new Bundle(),html_url);
    }

    /**
     * Puts html_url into the caller's bundle itself, so that bundle carries the key afterwards.
     */
    public static void openWebActivity(Context context,Bundle bundle,String html_url){
        LOG.i(TAG, "url = " + html_url);
        Intent intent = new Intent(context, HtmlActivity.class);
        bundle.putString("html_url",html_url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * SDK初始化
     */
    private void requestInitData(final Context context) {
        // With no network, the failure is reported right away on the calling thread and no request
        // is sent.
        if (!Utils.isNetworkAvailable(context)) {
            if (mCallBack != null) {
                mCallBack.onInitFailed(STSDKCode.CODE_NO_NETWORK, "請檢查網路");
            }
            return;
        }

        // The MD5 sign covers every field already in the map, using the stored app secret; sign is
        // added after it is computed, so it is not part of its own input.
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", Constants.YFY_APP_KEY);
        map.put("channel", Constants.getChanelId());
        map.put("game_code", Constants.getGameId());
        map.put("timestamp", System.currentTimeMillis());
        map.put("ch", Constants.getChanelId());
        map.put("gm", Constants.getGameId());

        map.put("tmp_id", Constants.getTmpId());
        String md5 = ApiUtil.buildMd5Sign(map, SharePreferenceManager.getInstance(context).getAppSecret());
        map.put("sign", md5);

        HttpService.getInstance().Init(map).compose(new ConvertSchedulers<InitInfo>())
                .subscribe(new HttpSubscriber(context, IDialog.UN_LOADING, new SimpleNetResponseListener<InitInfo>() {
                    @Override
                    public void onSucceed(InitInfo data, String method) {

                        // Success overwrites the static config shared by all instances, then
                        // stores the float-ball data before onInitSuccess.
                        is_gary = data.getIs_gray();
                        area = data.getCountryArea();
                        configUrl = data.getConfigUrl();
                        login=data.getLogin();
                        FloatDataManager.getInstance(context).setFloatData(data.getBall());
                        if (mCallBack != null) {
                            mCallBack.onInitSuccess();
                        }
                        ValvaviaLog.getInstance().log("初始化成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mCallBack != null) {
                            // Exception messages are matched exactly. For example, "請求超時" gives
                            // CODE_INIT_FAIL_TIME_OUT, and any unmatched or null message gives
                            // CODE_INIT_FAIL.
                            if (Objects.equals(e.getMessage(), "無網絡連接,請檢查網路")) {
                                mCallBack.onInitFailed(STSDKCode.CODE_NO_NETWORK, "請檢查網路");
                            } else if (Objects.equals(e.getMessage(), "請求超時")) {
                                mCallBack.onInitFailed(STSDKCode.CODE_INIT_FAIL_TIME_OUT, "請求超時");
                            } else if (Objects.equals(e.getMessage(), "數據解析錯誤")) {
                                mCallBack.onInitFailed(STSDKCode.CODE_DATA_PARSING_ERROR, "數據解析錯誤");
                            } else {
                                mCallBack.onInitFailed(STSDKCode.CODE_INIT_FAIL, "伺服器異常");
                            }
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The server's error code is passed on as the init failure code, with a
                        // generic server-error message.
                        LOG.d(TAG, msg);
                        if (mCallBack != null) {
                            mCallBack.onInitFailed(code, "伺服器異常");
                        }
                    }
                }));
    }


}
