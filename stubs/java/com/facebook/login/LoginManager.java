// Stand-in for the Facebook SDK: login opens the login screen for a result; that result is a cancel unless a test set the token with setAccessTokenForTest.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken testToken;

    /** Test only: the token that the login screen answers with (null token: cancel). */
    public static synchronized void setAccessTokenForTest(String token, String userId) {
        testToken = token == null ? null : new AccessToken(token, userId);
    }

    private static synchronized AccessToken testToken() {
        return testToken;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The result comes back through the activity's onActivityResult with REQUEST_CODE. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored here, unlike the SDK, which requests them at login.
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    /** Nothing is kept between logins, so there is nothing to clear. */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                AccessToken token = testToken();
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
                return true;
            }
        });
    }
}
