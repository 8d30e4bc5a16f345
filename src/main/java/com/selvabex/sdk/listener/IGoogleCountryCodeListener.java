/*
 * Receives the country code; YFYSDK may call it at registration and on every update.
 */
package com.selvabex.sdk.listener;

/**
 * Google Play 国家/地区代码获取后的回调
 */
public interface IGoogleCountryCodeListener {

    void onListener(String googleCountryCode);
}
