/*
 * Web page view that adds an on-screen back button to HtmlView, using the activity_html_with_back
 * layout. The button is hidden when a page starts loading and shown once progress reaches 100.
 * Pressing it walks back through the WebView history. When no history is left, it reopens
 * HtmlActivity on lastUrl if one is set, then finishes the hosting proxy activity.
 */
package com.welbevo.stsdk.hover.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.valvavia.dl.dynamicload.STDLProxyActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class HtmlViewWithBack extends HtmlView implements View.OnClickListener {


    private Button backBtn;

    public HtmlViewWithBack(Context context, Bundle options) {
        super(context, options);
        // backBtn is assigned only in init, so init must have run by this point or setting the
        // listener fails.
        bindOnClickEvent();
    }

    @Override
    public void init(LayoutInflater flater) {
        View rootView = flater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_html_with_back"), this);
        mainWebView = rootView.findViewById(ResourceUtil.getId(getContext(), "html_webview"));
        progressBar = rootView.findViewById(ResourceUtil.getId(getContext(), "progressBar"));
        // The background is made transparent and then its alpha is zeroed, so whatever lies behind
        // the page shows through.
        mainWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));// 设置背景色
        mainWebView.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255

        webContainer = findViewById(ResourceUtil.getId(getContext(), "web_container"));

        backBtn = findViewById(ResourceUtil.getId(getContext(), "back"));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void bindOnClickEvent() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on backBtn, and the id check means no other view can
        // trigger back here.
        if (v.getId() == ResourceUtil.getId(getContext(), "back")) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a WebView, the press does nothing.
        if (mainWebView != null) {
            if (mainWebView.canGoBack()) {
                mainWebView.goBack();
            } else {
                if (!TextUtils.isEmpty(lastUrl)) {
                    Bundle args = new Bundle();
                    args.putString("html_url", lastUrl);
                    startActivity(args, HtmlActivity.class) ;
                }
                ((STDLProxyActivity)mContext).finish() ;
            }
        }
    }

    @Override
    public void onWebProgressChanged(int progress) {
        super.onWebProgressChanged(progress);
        if (progress == 100) {//加载完毕  显示返回键按钮
            backBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDrawFinish() {
        super.onDrawFinish();
    }

    @Override
    public void onPageStared() {
        super.onPageStared();
        // The button is hidden on every page start, so it appears only after the new page reaches
        // 100 percent.
        backBtn.setVisibility(View.GONE);
    }

}
