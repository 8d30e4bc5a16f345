/*
 * Payment plugin that supports only the "pay" method and hands every payment straight to the
 * YGamesSDK singleton; the constructor keeps no state.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.utils.Arrays;

public class YGamesPay implements IPay {

    public YGamesPay(Activity context) {
    }

    private String[] supportMethodName = new String[]{
            "pay"};

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethodName, methodName);
    }

    @Override
    public void pay(PayParams params) {
        YGamesSDK.getInstance().pay(params);
    }

}
