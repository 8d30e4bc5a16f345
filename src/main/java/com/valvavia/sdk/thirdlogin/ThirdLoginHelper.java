/*
 * Lazily created single entry point for Facebook and Google sign-in. init stores the credentials
 * in ThirdLoginConfig, and each wrapper copies them when it is constructed, so init must run
 * before the first login, result or isInstall call for a provider. The host forwards login and
 * activity-result calls through here, and the wrappers report back through authSuccess and
 * authFailed, which pass the result to the one listener that is set.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

public class ThirdLoginHelper {
    private static ThirdLoginHelper instance;
    private GGLogin ggLogin;
    private FBLogin fbLogin;
    private ThirdLoginListener thirdLoginListener;

    private ThirdLoginHelper() {
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static ThirdLoginHelper getInstance() {
        if (instance == null) {
            instance = new ThirdLoginHelper();
        }
        return instance;
    }

    /**
     * 保存 fb / google 登录配置
     */
    public void init(String appid, String fbClientToken, String googleClientToken) {
        // The FBLogin wrapper is built once, so an init call after it exists does not reach it. A
        // new GGLogin, made for a different activity, does read the current Google value.
        ThirdLoginConfig.FB_APP_ID = appid;
        ThirdLoginConfig.FB_CLIENT_TOKEN = fbClientToken;
        ThirdLoginConfig.GOOGLE_CLIENT_TOKEN = googleClientToken;
    }

    public void setThirdLoginListener(ThirdLoginListener listener) {
        thirdLoginListener = listener;
    }

    public void onActivityResultFb(int requestCode, int resultCode, Intent data) {
        getFbLogin().onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResultGg(Activity activity, int requestCode, int resultCode, Intent data) {
        getGgLogin(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void  loginFb(Activity activity) {
        getFbLogin().login(activity);
    }

    public void loginGg(Activity activity) {
        getGgLogin(activity).login();
    }

    /**
     * Only FB and GG are checked; any other type, such as QQ or WX, returns false.
     */
    public boolean isInstall(Activity activity, ThirdLoginType loginType) {
        if (loginType == ThirdLoginType.FB) {
            return isInstallFb(activity);
        } else if (loginType == ThirdLoginType.GG) {
            return isInstallGg(activity);
        } else {
            return false;
        }
    }

    private boolean isInstallFb(Activity activity) {
        return getFbLogin().isInstall(activity);
    }

    private boolean isInstallGg(Activity activity) {
        return getGgLogin(activity).isInstall();
    }

    /**
     * Made again whenever another activity is passed in, so sign-in runs on the caller and an
     * earlier activity is not kept.
     */
    public GGLogin getGgLogin(Activity activity) {
        if (ggLogin == null || ggLogin.activity != activity) {
            // A new wrapper also drops the old one's cached Google clients.
            ggLogin = new GGLogin(activity, ThirdLoginConfig.GOOGLE_CLIENT_TOKEN);
        }
        return ggLogin;
    }

    public FBLogin getFbLogin() {
        if (fbLogin == null) {
            fbLogin = new FBLogin(ThirdLoginConfig.FB_APP_ID, ThirdLoginConfig.FB_CLIENT_TOKEN);
        }
        return fbLogin;
    }

    /**
     * With no listener set, the result is dropped silently. Setting a listener replaces the
     * earlier one, so only the last listener receives results.
     */
    public void authSuccess(int code, String info, ThirdLoginType type) {
        if (thirdLoginListener == null) {
            return;
        }
        thirdLoginListener.onLoginSuccess(code, info, type);
    }

    public void authFailed(int code, String info, ThirdLoginType type) {
        if (thirdLoginListener == null) {
            return;
        }
        thirdLoginListener.onLoginFalied(code, info, type);
    }
}
