/*
 * Contract for an analytics plugin that receives game events: entering with role data, level and
 * task progress, money and item flows, logins and logouts, and custom events or logs.
 * isSupportMethod answers, by method name, whether the implementation handles a given call. The
 * two customLog overloads take either a text with a label or a throwable with a thread name.
 */
package com.selvabex.sdk;

import java.util.Map;

/**
 * 统计插件
 */
public interface IAnalytics {

    boolean isSupportMethod(String methodName);

    void enter(UserExtraData extra);

    void levelup(int aLevel);

    void startLevel(String lv);

    void finishLevel(String lv);

    void failLevel(String lv);

    void startTask(String taskId, String taskName);

    void finishTask(String taskId);

    void failTask(String taskId);

    void pay(double money, int itemNumber);

    void buy(String item, int itemNumber, double priceInVirtualCurrency);

    void use(String item, int itemNumber, double priceInVirtualCurrency);

    void bonus(String item, int itemNumber, double priceInVirtualCurrency, int trigger);

    void login(String userId);

    void loginChannel(String userId);

    void logout();

    void customeEvent(String name, Map<String, String> properties);

    void customLog(String text, String label);

    void customLog(Throwable throwable, String thread);
}
