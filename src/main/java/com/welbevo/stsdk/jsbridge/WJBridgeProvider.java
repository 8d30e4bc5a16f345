/*
 * Recognises bridge messages for WJBridgeWebView by their URL prefix and logs them. It keeps the
 * WebView it belongs to as mLoader, which onPageFinished uses for its log line.
 */
package com.welbevo.stsdk.jsbridge;

import com.valvavia.dl.utils.LOG;

/**
 * WJBridgeWebView 的桥接端：页面发给原生的消息用 wjbridge:// 地址，这类地址由这里接住，不当作网页加载
 */
public class WJBridgeProvider {

    private static final String TAG = "WJBridgeProvider";
    private static final String BRIDGE_SCHEME = "wjbridge://";

    private final WJBridgeWebView mLoader;

    public WJBridgeProvider(WJBridgeWebView loader) {
        mLoader = loader;
    }

    public WJBridgeWebView getLoader() {
        return mLoader;
    }

    /**
     * @return true 表示是桥接消息、已处理
     */
    public boolean shouldOverrideUrlLoading(WJBridgeWebView loader, String url) {
        if (url == null || !url.startsWith(BRIDGE_SCHEME)) {
            return false;
        }
        LOG.i(TAG, "bridge message from " + loader.getUrl() + " : " + url);
        return true;
    }

    public void onPageFinished() {
        LOG.i(TAG, "onPageFinished " + mLoader.getUrl());
    }
}
