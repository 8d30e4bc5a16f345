/*
 * Receives each sign-in outcome along with the provider that produced it.
 */
package com.valvavia.sdk.thirdlogin;

public interface ThirdLoginListener {
    void onLoginSuccess(int code, String info, ThirdLoginType type);
    void onLoginFalied(int code, String info, ThirdLoginType type);
}
