/*
 * Singleton bridge between the YFYSDK framework and the STSDK platform. It initialises STSDK with
 * YFYSDK's game, channel and secret settings, forwards user and payment requests, and turns STSDK
 * listener events into YFYSDK result codes. initSDK(Activity, SDKParams) must run first, because
 * it stores the activity that every later STSDK call uses. A payment goes through pay, which
 * parses the order JSON in getPayInfo and saves its price, name and order id in fields; the
 * success callback later reads those fields to build the reported transaction. Activity lifecycle
 * events reach STSDK through a callback registered on YFYSDK.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.opensdk.platform.STVerifyIdCardListener;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.utils.StGameRoleInfo;
import com.selvabex.sdk.utils.StPayInfo;
import com.selvabex.sdk.utils.ValvaviaDataUtil;

import org.json.JSONObject;

public class YGamesSDK {

    private final String TAG = "YGamesSDK";

    /**
     * Created lazily by getInstance on first use and reused after that.
     */
    private static YGamesSDK instance;

    /**
     * Activity saved by initSDK; it is null until then and is used for every STSDK call, including
     * lifecycle forwarding.
     */
    private Activity mContext;
    /**
     * Replaced on each submitExtraData(UserExtraData) call and returned by getStGameRoleInfo; it
     * is null before the first submission.
     */
    private StGameRoleInfo gameRoleInfo;

    public static YGamesSDK getInstance() {
        if (instance == null) {
            instance = new YGamesSDK();
        }
        return instance;
    }

    public void initSDK(final Activity activity, SDKParams sdkParams) {
        this.mContext = activity;

        //是否开启日志打印
        STSDK.setDebug(true);
        initSDK();
    }

    /** 初始化SDK */
    private void initSDK() {
        String channel = YFYSDK.getInstance().getCurrChannel();

        // Only the channel name TIDEGAMESGOOGLE turns on STSDK's Google mode; any other name, or
        // null, leaves it off.
        STSDK.getInstance().setIsGoogleChannel(TextUtils.equals("TIDEGAMESGOOGLE", channel));

        STSDKSetting sdkSetting = new STSDKSetting();
        sdkSetting.setGameCode(YFYSDK.getInstance().getGameCode());
        sdkSetting.setAppKey(YFYSDK.getInstance().getAppKey());
        sdkSetting.setChannelId(channel);
        // Appending an empty string turns the channel id into the string form the setting takes.
        sdkSetting.setChannelNumberId(YFYSDK.getInstance().getChannelId() + "");
        sdkSetting.setpId(YFYSDK.getInstance().getYFYPid());
        sdkSetting.setTmpId(YFYSDK.getInstance().getSDKParams().getString("ST_TMP_ID"));
        // Init 的签名用 app secret，须在 init 前存好
        SharePreferenceManager.getInstance(mContext).setAppSecret(YFYSDK.getInstance().getAppSecret());
        STSDK.getInstance().init(sdkSetting, mContext, new STSDKListener() {
            @Override
            public void onPaySuccess(String orderID) {
                // The orderID from STSDK is only logged; the reported transaction uses the game
                // order id saved by getPayInfo.
                LOG.i(TAG,"stSDK onPaySuccess start" + "payName:" + payName + ";payValue:" + payValue);
                // For example, an order with game_order_id A1 and price 6 is reported as
                // {"transactionId":"A1","currencyAmount":"6"} with result 10. If a put throws,
                // whatever was added so far is still sent.
                JSONObject data=new JSONObject();
                try {
                    data.put("transactionId",payOrderId);
                    data.put("currencyAmount",payValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YFYSDK.getInstance().onResult(10, data.toString());
                LOG.i(TAG,"stSDK onPaySuccess end" + orderID);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                // STSDK code 11 maps to result 33 and code 19 maps to result 40. Any other code,
                // say 2, falls through to result 11 with STSDK's message.
                if(code == 11){
                    YFYSDK.getInstance().onResult(33, msg);
                }else if(code == 19){
                    try {
                        YFYSDK.getInstance().onResult(40,msg);
                    } catch (Throwable e) {

                    }
                }else {
                    YFYSDK.getInstance().onResult(11, msg);
                }
                LOG.i(TAG,"onPayFailed  end" + " code = " + code + " msg = " + msg);
            }

            @Override
            public void onLoginSuccess(String result) {
                YFYSDK.getInstance().onLoginResult(result);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                // Login failure uses result 5, the same code as the exception path in login().
                YFYSDK.getInstance().onResult(5, msg);
            }

            @Override
            public void onInitSuccess() {
                LOG.i(TAG,"初始化成功");
                YFYSDK.getInstance().onResult(53, "init success");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                LOG.i(TAG,"初始化失败");
                // Unlike the other events, init failure passes STSDK's code through as a separate
                // argument.
                YFYSDK.getInstance().onResult(54, code, msg);
            }
            @Override
            public void onExit() {
                YFYSDK.getInstance().onResult(36, "退出成功");
            }

            @Override
            public void onLogoutSuccess() {
                LOG.i(TAG,"STSDKListener onLogoutSuccess");
                YFYSDK.getInstance().onLogout();
            }

            @Override
            public void onStartSwitchAccount() {
                YFYSDK.getInstance().onSwitchAccount();
            }

            @Override
            public void onRealNameSuccess(String json) {
                YFYSDK.getInstance().onResult(39, json);
            }
        });

        try {
            // Added beside any activity callback set earlier, such as the one in YGamesApplication.
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onCreate() {
                    super.onCreate();
                }


                @Override
                public void onPause() {
                    super.onPause();
                    LOG.i(TAG,"ActivityCallbackAdapter onPause");
                    // Lifecycle calls go to STSDK with the activity saved in initSDK, not the
                    // activity that raised the event.
                    STSDK.getInstance().onPause(mContext);
                }

                @Override
                public void onResume() {
                    super.onResume();
                    LOG.i(TAG,"ActivityCallbackAdapter onResume");
                    STSDK.getInstance().onResume(mContext);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    STSDK.getInstance().onStop(mContext);
                }


                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                    STSDK.getInstance().onConfigurationChanged(mContext,newConfig);
                }



                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    LOG.i(TAG,"权限返回:" + requestCode + "," + permissions + "," + grantResults);
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                }
            });
        } catch (Exception e) {

        }
    }

    /** 登录 */
    public void login() {
        try {
            // Device identifiers are handed to STSDK before login when YFYSDK has a Miit; without
            // one, login goes ahead without setting them.
            Miit miit = YFYSDK.getInstance().getMiit();
            if(miit!=null) {
                STSDK.getInstance().setAaid(miit.getAaid());
                STSDK.getInstance().setOaid(miit.getOaid());
                STSDK.getInstance().setVaid(miit.getVaid());
            }
            // With no network the caller gets result -1009, and doLogin is never called.
            if (!SDKTools.isNetworkAvailable(mContext)) {
                YFYSDK.getInstance().onResult(-1009, "The network now is unavailable");
                return;
            }
            STSDK.getInstance().doLogin(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is reported with result 5, the same code used for STSDK login
            // failures.
            YFYSDK.getInstance().onResult(5, "login fail");
        }
    }

    /** 退出登录 */
    public void logout() {
        try {
            STSDK.getInstance().doLogout(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Logout success arrives later through onLogoutSuccess; only a thrown exception is
            // reported here, as result 9.
            YFYSDK.getInstance().onResult(9, "logout fail");
        }
    }

    /** 切换账号 */
    public void switchLogin() {
        STSDK.getInstance().doSwitchAccount(mContext);
    }


    /**
     * Details of the latest order, written by getPayInfo and read by onPaySuccess; a second pay
     * before the first completes overwrites them.
     */
    private String payName;
    private String payValue;
    private String payOrderId;
    /** 支付 */
    public void pay(final PayParams payParams) {
        try {
            // Runs before the network check, so the currency symbol is set even when the payment
            // is turned down for lack of a network.
            ValvaviaDataUtil.setCurrencySymbol(payParams);
            if (!SDKTools.isNetworkAvailable(YFYSDK.getInstance().getContext())) {
                YFYSDK.getInstance().onResult(-1009, "网络不可用");
                return;
            }
            // getYfyResult holds the order JSON that getPayInfo maps onto STSDK's PayInfo.
            PayInfo payInfo = getPayInfo(payParams.getYfyResult());
            STSDK.getInstance().doPay(mContext, payInfo);
        } catch (Exception e) {
            // Exceptions here report result 11, the same code onPayFailed uses for STSDK failures
            // that have no mapping.
            YFYSDK.getInstance().onResult(11, "pay fail");
        }
    }

    /** 提交数据 */
    public void submitExtraData(UserExtraData userExtraData) {
        // Converts the framework's role data into gameRoleInfo first, then passes that stored
        // object to the StGameRoleInfo overload.
        setGameinfo(userExtraData);
        submitExtraData(gameRoleInfo);
    }

    /** 提交数据 */
    public void submitExtraData(StGameRoleInfo gameRoleInfo) {
        try {
            if (gameRoleInfo.getDataType() == 2) {

            }
            else if (gameRoleInfo.getDataType() == 4) {

            }
            else if (gameRoleInfo.getDataType() == 5) {

            }
        } catch (Exception e) {

        }
    }

    /**
     * Parses the order JSON with Gson and copies each field onto a new PayInfo. Any exception is
     * caught and printed, so a PayInfo is still returned, filled only up to the failing step. The
     * three pay fields are written last, so a failed parse leaves the previous order's values in
     * place.
     */
    private PayInfo getPayInfo(String jsonStr) {
        PayInfo result = new PayInfo();
        try {
            Gson gson = new Gson();
            StPayInfo payInfo = gson.fromJson(jsonStr, StPayInfo.class);
            result.setAppId(payInfo.getAppId());
            result.setTimeStamp(payInfo.getTimestamp());
            result.setGameOrderId(payInfo.getGame_order_id());
            result.setPassPort(payInfo.getPassport());
            result.setUid(payInfo.getUid());
            result.setGameCode(payInfo.getGame_code());
            result.setGameName(payInfo.getGame_name());
            result.setGame_platform(payInfo.getGame_platform());
            result.setServerCode(payInfo.getServer_code());
            result.setServerName(payInfo.getServer_name());
            result.setProductId(payInfo.getProduct_id());
            result.setProductName(payInfo.getProduct_name());
            result.setProductPrices(payInfo.getPrice());
            result.setRoleId(payInfo.getRole_id());
            result.setRoleName(payInfo.getRole_name());
            result.setRoleLevel(payInfo.getRole_level());
            result.setSign(payInfo.getSign());
            result.setChannel_code(payInfo.getChannel_code());

            this.payValue = payInfo.getPrice();
            this.payName = payInfo.getProduct_name();
            this.payOrderId = payInfo.getGame_order_id();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void onMediaRegist(String appKey, String logChannelId) {
    }

    public void onMediaLogin(String appKey, String logChannelId) {
    }

    /** 查询防沉迷 */
    public void queryAntiAddiction() {
        // The JSON from STSDK is forwarded as result 29 whatever ret is.
        STSDK.getInstance().queryAddiction(mContext, new STVerifyIdCardListener() {
            @Override
            public void onVerifyIdCardResult(int ret, String json) {
                YFYSDK.getInstance().onResult(29, json);
            }
        });
    }

    /** 实名认证 */
    public void realNameRegister() {
        STSDK.getInstance().doVerifyIdCard(mContext);
    }

    /** 退出游戏 */
    public void exit() {
        // Completion is reported later by onExit as result 36.
        STSDK.getInstance().doExit(mContext);
    }



    private void setGameinfo(UserExtraData userExtraData) {
        gameRoleInfo = new StGameRoleInfo();
        gameRoleInfo.setDataType(userExtraData.getDataType());
        gameRoleInfo.setRoleID(userExtraData.getRoleID());
        gameRoleInfo.setRoleName(userExtraData.getRoleName());
        gameRoleInfo.setRoleLevel(userExtraData.getRoleLevel());
        // The server id is passed through String.valueOf because setServerID takes a string.
        gameRoleInfo.setServerID(String.valueOf(userExtraData.getServerID()));
        gameRoleInfo.setServerName(userExtraData.getServerName());
        gameRoleInfo.setMoneyNum(userExtraData.getMoneyNum());
        gameRoleInfo.setRoleCreateTime(userExtraData.getRoleCreateTime());
        gameRoleInfo.setRoleLevelUpTime(userExtraData.getRoleLevelUpTime());
        gameRoleInfo.setVip(userExtraData.getVip());
        gameRoleInfo.setRoleGender(userExtraData.getRoleGender());
        gameRoleInfo.setProfessionID(userExtraData.getProfessionID());
        gameRoleInfo.setProfessionName(userExtraData.getProfessionName());
        gameRoleInfo.setPower(userExtraData.getPower());
        gameRoleInfo.setPartyID(userExtraData.getPartyID());
        gameRoleInfo.setPartyName(userExtraData.getPartyName());
        gameRoleInfo.setPartyMasterID(userExtraData.getPartyMasterID());
        gameRoleInfo.setPartyMasterName(userExtraData.getPartyMasterName());
    }

    /**
     * Returns the role from the latest submitExtraData call, or null if none has been submitted.
     */
    public StGameRoleInfo getStGameRoleInfo(){
        return gameRoleInfo;
    }
}
