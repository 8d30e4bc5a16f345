/*
 * Runs Facebook login through the Facebook LoginManager, asking only for the public_profile
 * permission. One CallbackManager is created lazily and registered once, and the host activity
 * must pass its activity results to onActivityResult so the manager can deliver the outcome. On
 * success the access token string is reported to ThirdLoginHelper with code 200; cancel and error
 * are both reported with code -1 and a message.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FBLogin {
    private final String TAG = "FBLogin";
    private static final String DEFAULT_FB_APP_ID = "YOUR_FB_APP_ID";
    private static final String DEFAULT_FB_CLIENT_COKEN = "YOUR_FB_CLIENT_TOKEN";
    private String appid;
    private String clienttoken;
    /**
     * Created on first use by registerCallback and kept for the life of this object.
     */
    private CallbackManager mCallbackManager;

    public FBLogin(String appid, String clienttoken) {
        this.appid = appid;
        this.clienttoken = clienttoken;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Goes through registerCallback so the manager and its callback exist even if login was
        // never called on this object.
        registerCallback().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty app id or client token is logged and replaced by the matching default constant
     * before login starts.
     */
    public void login(Activity activity) {
        if (TextUtils.isEmpty(appid)) {
            Log.e(TAG, "没有配置appid");
            appid = DEFAULT_FB_APP_ID;
        }
        if (TextUtils.isEmpty(clienttoken)) {
            Log.e(TAG, "没有配置clienttoken");
            clienttoken = DEFAULT_FB_CLIENT_COKEN;
        }
        // 登录
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        // The result only arrives later through onActivityResult, so registering after the login
        // call still has the callback ready in time.
        registerCallback();
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * The null check means the callback is registered with LoginManager only once per FBLogin,
     * whatever the number of calls.
     */
    public CallbackManager registerCallback() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
            // 注册回调接口
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    Log.i(TAG, "onSuccess");
                    ThirdLoginHelper.getInstance().authSuccess(200, accessToken.getToken(), ThirdLoginType.FB);
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "onCancel");
                    ThirdLoginHelper.getInstance().authFailed(-1, "授權取消", ThirdLoginType.FB);
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.i(TAG, "exception " + exception.getMessage());
                    ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.FB);
                }
            });
        }
        return mCallbackManager;
    }

    /**
     * Checks only that both configured strings are non-empty. Once login has filled in the
     * defaults, this returns true.
     */
    public boolean isInstall(Activity activity) {
        if (TextUtils.isEmpty(appid)) {
            Log.e(TAG, "没有配置appid");
            return false;
        }
        if (TextUtils.isEmpty(clienttoken)) {
            Log.e(TAG, "没有配置clienttoken");
            return false;
        }
        return true;
    }
}
