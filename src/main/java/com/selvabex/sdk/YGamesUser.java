/*
 * User plugin that connects YFYSDK's user interface to YGamesSDK. Creating it initialises
 * YGamesSDK with the given activity, so it must exist before any login or payment. Each request
 * logs, runs the adapter's base behaviour and then calls the matching YGamesSDK method; the float
 * controls stop at the base class. Anti-addiction and real-name requests check a game parameter
 * and, when it is off, answer at once with fixed adult values instead of asking STSDK.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.channel.ChannelInfo;
import com.selvabex.sdk.utils.Arrays;

import org.json.JSONObject;

public class YGamesUser extends U8UserAdapter {
    /**
     * Method names that isSupportMethod reports as available; any name not in this list is
     * reported as unsupported.
     */
    private String[] supportMethodName = new String[]{"logout", "login", "submitExtraData", "switchLogin",
            "queryAddiction", "isOpenFloat", "showFloat", "dismissFloat", "realNameRegister", "exit"};

    /** 加在Game Params里的真实名注册的Switch */
    public static final String KEY_REAL_NAME = "ST_REAL_NAME_SWITCH";

    public YGamesUser(Activity context) {
        LOG.i("YFYSDK", "plugin YGamesUser");
        // Saves the activity in YGamesSDK and starts STSDK initialisation.
        YGamesSDK.getInstance().initSDK(context, YFYSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        LOG.i("YFYSDK", "plugin login");
        super.login();
        YGamesSDK.getInstance().login();
    }

    @Override
    public void logout() {
        LOG.i("YFYSDK", "plugin logout");
        super.logout();
        YGamesSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        LOG.i("YFYSDK", "plugin submitExtraData");
        super.submitExtraData(userExtraData);
        YGamesSDK.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public void exit() {
        LOG.i("YFYSDK", "plugin exit");
        super.exit();
        YGamesSDK.getInstance().exit();
    }

    @Override
    public void switchLogin() {
        LOG.i("YFYSDK", "plugin switchLogin");
        super.switchLogin();
        YGamesSDK.getInstance().switchLogin();
    }

    @Override
    public void isOpenFloat(boolean isShowFloat) {
        LOG.i("YFYSDK", "plugin isOpenFloat");
        super.isOpenFloat(isShowFloat);
    }

    @Override
    public void showFloat(Activity context) {
        LOG.i("YFYSDK", "plugin showFloat");
        super.showFloat(context);
    }

    @Override
    public void dismissFloat() {
        LOG.i("YFYSDK", "plugin dismissFloat");
        super.dismissFloat();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethodName, methodName);
    }

    @Override
    public void queryAntiAddiction() {
        LOG.i("YFYSDK", "plugin queryAntiAddiction");
        // Defaults to false, so a missing or unreadable switch means the fixed answer below is
        // sent.
        boolean useRealName = false;
        try {
            useRealName = YFYSDK.getInstance().getSDKParams().getBoolean(KEY_REAL_NAME);
        } catch (Exception e) {
        }

        if (useRealName) {
            YGamesSDK.getInstance().queryAntiAddiction();
        } else {
            try {

                // Sends {"adult":1,"age":18} as result 29, the same code YGamesSDK uses for
                // STSDK's anti-addiction answer.
                JSONObject result = new JSONObject();
                result.put("adult",1);
                result.put("age",18);
                YFYSDK.getInstance().onResult(29,result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void realNameRegister() {
        LOG.i("YFYSDK", "plugin realNameRegister");
        // Uses the same switch and the same false default as queryAntiAddiction.
        boolean useRealName = false;

        try {
            useRealName = YFYSDK.getInstance().getSDKParams().getBoolean(KEY_REAL_NAME);
        } catch (Exception e) {
        }

        // With real-name checks on the real-name screen opens and its result comes back as code 39
        // (YGamesSDK onRealNameSuccess); with them off it answers at once with adult defaults.
        if (useRealName) {
            YGamesSDK.getInstance().realNameRegister();
        }
        if (!useRealName) {
            try {
                JSONObject result = new JSONObject();
                result.put("adult",1);
                result.put("age",18);
                YFYSDK.getInstance().onResult(39, result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ChannelInfo getChannel() {
        ChannelInfo tempChannelInfo = new ChannelInfo();
        // The id comes from YFYSDK and the version is fixed at "1"; a new ChannelInfo is built on
        // every call.
        tempChannelInfo.setId(YFYSDK.getInstance().getChannelId());
        tempChannelInfo.setVersion("1");
        LOG.i("YGamesUser",String.format("getChannel id=%d;version=%s",tempChannelInfo.getId(),tempChannelInfo.getVersion()));
        return tempChannelInfo;
    }
}
