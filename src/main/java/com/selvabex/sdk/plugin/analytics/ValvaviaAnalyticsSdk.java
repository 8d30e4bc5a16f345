/*
 * Configures the ValvaviaDataAPI analytics client from SDKParams and the current channel, and
 * turns login, channel login, logout and role entry into calls on that client.
 * initValvaviaAnalytics works in a fixed order: debug flag and collector host, then
 * ValvaviaDataAPI.init, then extend fields, and finally the device id, log flag, PID, cache, bulk
 * size, channel and heartbeat. The host, extend-field and final stages each catch their own
 * exceptions, but ValvaviaDataAPI.init does not. loginChannel logs the user in only for own
 * channels, found either by name in a list or by the presence of a class.
 */
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.util.InnerURLEncoder;
import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.GameChannelUtils;
import com.selvabex.sdk.utils.Arrays;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lazily created singleton configuring ValvaviaDataAPI; getInstance is not synchronized.
 */
public class ValvaviaAnalyticsSdk {

    private static ValvaviaAnalyticsSdk instance;

    private final String KEY_VALVAVIA_ANALY_DEBUG = "KEY_VALVAVIA_ANALY_DEBUG";
    private final String KEY_VALVAVIA_ANALY_LOG = "KEY_VALVAVIA_ANALY_LOG";
    private final String KEY_VALVAVIA_ANALY_HOST = "KEY_VALVAVIA_ANALY_HOST";

    private final String TAG = "YFY_ValvaviaAnalyticsSdk";
    /**
     * Channel names that isSelfChannel matches against getCurrChannel; only these (or builds with
     * the STSDK class) are logged in by loginChannel.
     */
    private String[] selfChannel = new String[]{
            "wanzhao",
            "shengtian",

            "sthaoyoukuaibao",
            "sttaptap",
            "stgw",
            "stmmy",
            "stwdj",

            "slhd",
            "tidegames",
            "TIDEGAMESGOOGLE",
            "shengtiantx",
            "qxssyandroid",
            "qxssytaptap",
            "shengtiantxhaoyoukuaibao",
            "shengtiantxtaptap",
            "yilewangame",
            "centurygamegoogle",
            "centurygame",
            "tidegamesfxgoogle",
            "tidegamesfx",

            "jpshengtiangames",
            "jpshengtiangamesgoogle",
            "hkshengtiangames",
            "hkshengtiangamesgoogle",
    };

    private boolean isDebug = false;


    private boolean hasInit = false;

    private HashMap<String, String> ChannelClassNameMap = new HashMap<>();
    private ValvaviaAnalyticsSdk() {
        ChannelClassNameMap.put("wanzhao", "com.ylw.wzsdk.android.base.util.ChannelUtil");
        ChannelClassNameMap.put("shengtian", "com.ylw.stsdk.android.base.util.ChannelUtil");
    }

    public static ValvaviaAnalyticsSdk getInstance() {
        if (instance == null) {
            instance = new ValvaviaAnalyticsSdk();
        }
        return instance;
    }

    public void initValvaviaAnalytics(Context context) {
        LOG.i(TAG, "initValvaviaAnalytics");
        initValvaviaAnalyticsSdk(context);
        // Set even if configuration inside initValvaviaAnalyticsSdk failed, because that method
        // catches its own errors.
        hasInit = true;
    }

    private void initValvaviaAnalyticsSdk(Context context) {
        try {
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            // An unset (null) KEY_VALVAVIA_ANALY_DEBUG counts as false, and setDebug is called
            // only when the value is true.
            boolean isDebug = ((params.getBoolean(KEY_VALVAVIA_ANALY_DEBUG) == null) ? false : params.getBoolean(KEY_VALVAVIA_ANALY_DEBUG));
            this.isDebug = isDebug;
            if (isDebug) {
                LOG.i(TAG, "ValvaviaAnalytics 测试环境");
                ValvaviaDataAPI.sharedInstance().setDebug(this.isDebug);
            }

            // The channel checks run in order and the first match wins; every other channel falls
            // through to the last host.
            if (GameChannelUtils.isShengTianTxhyChannel()) {

                ValvaviaDataAPI.sharedInstance().setHost("https://collector-one.example");
            } else if (GameChannelUtils.isTideGameChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://collector-two.example");
            } else if (GameChannelUtils.isQXSSYChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://collector-three.example");
            } else if (GameChannelUtils.isYiLeWanChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://collector-four.example");
            } else {//其他
                ValvaviaDataAPI.sharedInstance().setHost("https://collector-five.example");
            }
            // 配置了上报地址时用它代替渠道的地址
            String host = params.getString(KEY_VALVAVIA_ANALY_HOST);
            if (!TextUtils.isEmpty(host)) {
                ValvaviaDataAPI.sharedInstance().setHost(host);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside any try, so an exception from it goes up through
        // initValvaviaAnalytics, and the hasInit assignment there is skipped.
        ValvaviaDataAPI.init(context);

        try {
            // Builds a JSON object with area_code, account_area_code and time_zone, for example
            // {"area_code":"US",...,"time_zone":"GMT-05:00"}, and URL-encodes it. If anything here
            // throws, the catch rebuilds the same JSON and encodes it with java.net.URLEncoder
            // instead.
            JSONObject object = new JSONObject();
            object.put("area_code", LocaleUtils.getInstance().getCountryCode());
            object.put("account_area_code", AccountAreaCodeUtils.getAccountAreaCode());
            object.put("time_zone", LocaleUtils.getInstance().GmtOffset());
            ValvaviaDataAPI.sharedInstance().setExtend_Fields(InnerURLEncoder.encode(object.toString()));

        } catch (Throwable e) {
            try {
                JSONObject object = new JSONObject();
                object.put("area_code", LocaleUtils.getInstance().getCountryCode());
                object.put("account_area_code", AccountAreaCodeUtils.getAccountAreaCode());
                object.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                ValvaviaDataAPI.sharedInstance().setExtend_Fields(URLEncoder.encode(object.toString()));

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        String dev_id = "";
        try {


            try {

                // A dev id already stored under key_dev_id is reused; only a missing or empty one
                // is replaced with DeviceUtil.getUniquePsuedoID.
                dev_id = MSharedPreferenceHelper.getInstance(context).getStr("key_dev_id");

            } catch (Exception e) {
                // dev_id 仍为空，下面会生成唯一标识ID
            } finally {
                // On an Error the fallback id is still computed, but the Error then skips
                // setDev_ID and the remaining settings.
                if (TextUtils.isEmpty(dev_id)) {
                    LOG.i(TAG, "ValvaviaAnalytics   DeviceUtil.getUniquePsuedoID 获取唯一标识ID");
                    dev_id = DeviceUtil.getUniquePsuedoID(context);
                } else {
                    LOG.i(TAG, "ValvaviaAnalytics 已经设置了 设备 dev_id");
                }
            }


            ValvaviaDataAPI.sharedInstance().setDev_ID(dev_id);

            SDKParams params = YFYSDK.getInstance().getSDKParams();
            // Same null-means-false rule as the debug flag; enableLog is called only when the
            // value is true.
            boolean levelLog = ((params.getBoolean(KEY_VALVAVIA_ANALY_LOG) == null) ? false : params.getBoolean(KEY_VALVAVIA_ANALY_LOG));
            if (levelLog) {
                LOG.i(TAG, "ValvaviaAnalytics 日志开");
                ValvaviaDataAPI.sharedInstance().enableLog(levelLog);
            }


            String yfyPid = YFYSDK.getInstance().getYFYPid();

            LOG.i("yfyPid:" + yfyPid);

            ValvaviaDataAPI.sharedInstance().setPID(yfyPid);

            ValvaviaDataAPI.sharedInstance().setOpenCache(true);
            // Caching and the bulk size of 100 are fixed here and are not read from SDKParams.
            ValvaviaDataAPI.sharedInstance().setFlushBulkSize(100);

            // The channel is sent upper-cased, so "sttaptap" becomes "STTAPTAP"; a null channel
            // throws here, and the catch below then skips the heartbeat start.
            ValvaviaDataAPI.sharedInstance().setChannel(YFYSDK.getInstance().getCurrChannel().toUpperCase());

            // Started last, after PID and channel are set; any exception earlier in this block
            // means the heartbeat is never started.
            ValvaviaDataAPI.sharedInstance().startAppHeart();


        } catch (Exception e) {

            LOG.e(TAG, "盛天统计sdk设置参数失败");
            e.printStackTrace();
        }
    }


    public void login(String user) {

        LOG.i(TAG, "login user:" + user);

        // The raw user id becomes the business id; logout resets it to "".
        ValvaviaDataAPI.sharedInstance().setBusinessID(user);
    }

    public void loginChannel(String user) {


        LOG.i(TAG, "loginChannel ");
        // Only channels in selfChannel, or builds containing the STSDK class, log the user in to
        // ValvaviaDataAPI.
        if (isSelfChannel() || isSelfChannelByFindClass()) {
            LOG.i(TAG, "loginChannel user " + user);
            ValvaviaDataAPI.sharedInstance().login(user);
        }


    }


    public void logout() {

        LOG.i(TAG, "logout");

        // logout also clears the role properties that enter set, so a new role needs another enter
        // call before its heartbeats carry player fields.
        ValvaviaDataAPI.sharedInstance().logout();
        ValvaviaDataAPI.sharedInstance().setBusinessID("");
        ValvaviaDataAPI.sharedInstance().setAppHeartEventProperties(null);
    }

    public boolean isSelfChannel() {
        String currChannel = YFYSDK.getInstance().getCurrChannel();
        return Arrays.contain(selfChannel, currChannel);
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public void enter(UserExtraData data) {
        try {
            JSONObject jsonObject = new JSONObject();

            // Replaces any earlier heartbeat properties with the four player fields; a null data
            // argument throws, and the catch prints the error.
            jsonObject.put("player_server_id", data.getServerID());
            jsonObject.put("player_server_name", data.getServerName());
            jsonObject.put("player_role_id", data.getRoleID());
            jsonObject.put("player_role_name", data.getRoleName());

            ValvaviaDataAPI.sharedInstance().setAppHeartEventProperties(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSelfChannelByFindClass() {//能找到 STSDK 类即视为自有渠道
        boolean isSTChannel = false;


        try {


            // Any Throwable from the lookup, such as ClassNotFoundException or a linkage error,
            // counts as not being an own channel.
            Class<?> clazz = Class.forName("com.welbevo.stsdk.opensdk.platform.STSDK");

            if (clazz != null) {
                isSTChannel = true;
            } else {
                isSTChannel = false;
            }

        } catch (Throwable e) {
            isSTChannel = false;
        }


        return isSTChannel;
    }


}
