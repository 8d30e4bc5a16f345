/*
 * WebView that creates its own bridge provider and client in its constructor, so getBridgeClient
 * works as soon as the view is inflated from a layout.
 */
package com.welbevo.stsdk.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 带桥接的 WebView：开启 JS，装上 WJBridgeWebViewClient（支付跳转、白名单、页面状态回调给 HtmlView）
 */
public class WJBridgeWebView extends WebView {

    private final WJBridgeWebViewClient mBridgeClient;

    /**
     * The (Context, AttributeSet) constructor is the one that layout inflation calls.
     */
    public WJBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        mBridgeClient = new WJBridgeWebViewClient(new WJBridgeProvider(this), context);
        setWebViewClient(mBridgeClient);
    }

    public WJBridgeWebViewClient getBridgeClient() {
        return mBridgeClient;
    }
}
