/*
 * Adapts the IAnalytics interface to the Valvavia analytics and log singletons. Most callbacks are
 * empty. Only login, loginChannel, logout, enter and the two customLog overloads forward anything,
 * and isSupportMethod reports just logout, login and loginChannel.
 */
package com.selvabex.sdk.plugin.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.utils.Arrays;

import java.util.Map;

public class ValvaviaAnalytics implements IAnalytics {
    private final String TAG = "yfy_ValvaviaAnalytics";

    /**
     * Checked by isSupportMethod through Arrays.contain.
     */
    private String[] supportMethodName = new String[]{"logout", "login", "loginChannel"};

    public ValvaviaAnalytics(Activity activity) {
        LOG.i(TAG, "ValvaviaAnalytics 有参");

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethodName, methodName);
    }

    @Override
    public void enter(UserExtraData extra) {

        // Passes the server and role fields on as heartbeat properties; see
        // ValvaviaAnalyticsSdk.enter.
        ValvaviaAnalyticsSdk.getInstance().enter(extra);
    }

    @Override
    public void levelup(int aLevel) {

    }

    @Override
    public void startLevel(String lv) {

    }

    @Override
    public void finishLevel(String lv) {

    }

    @Override
    public void failLevel(String lv) {

    }

    @Override
    public void startTask(String taskId, String taskName) {

    }

    @Override
    public void finishTask(String taskId) {

    }

    @Override
    public void failTask(String taskId) {

    }

    @Override
    public void pay(double money, int itemNumber) {

    }

    @Override
    public void buy(String item, int itemNumber, double priceInVirtualCurrency) {

    }

    @Override
    public void use(String item, int itemNumber, double pricInVirtualCurrency) {

    }

    @Override
    public void bonus(String item, int itemNumber, double pricInVirtualCurrency, int trigger) {

    }

    @Override
    public void login(String userId) {
        // The same user id goes first to the analytics SDK and then to the log plugin;
        // loginChannel and logout follow the same order.
        ValvaviaAnalyticsSdk.getInstance().login(userId);
        ValvaviaLogPluginSDK.getInstance().login(userId);
    }

    @Override
    public void loginChannel(String userId) {
        ValvaviaAnalyticsSdk.getInstance().loginChannel(userId);
        ValvaviaLogPluginSDK.getInstance().loginChannel(userId);
    }

    @Override
    public void logout() {
        ValvaviaAnalyticsSdk.getInstance().logout();
        ValvaviaLogPluginSDK.getInstance().logout();
    }

    @Override
    public void customeEvent(String name, Map<String, String> properties) {

    }

    @Override
    public void customLog(String text, String lable) {
        // The label becomes a prefix: text "start" with label "net" gives "net:start", and an
        // empty label leaves just "start".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(lable)) {
            stringBuilder.append(lable);
            stringBuilder.append(":");
        }
        stringBuilder.append(text);
        String log = stringBuilder.toString();
        LOG.i(TAG, log);
        ValvaviaLogPluginSDK.getInstance().log(log);
    }

    @Override
    public void customLog(Throwable throwable, String thread) {
        // The throwable goes to the log plugin before its stack trace is printed.
        ValvaviaLogPluginSDK.getInstance().log(throwable);
        throwable.printStackTrace();
    }
}
