/*
 * Shows a web page inside a dialog, using a WebView with JavaScript enabled to load the given URL
 * while a progress bar tracks loading. When progress reaches 100, the WebView is made visible and
 * the bar hidden. This is skipped if a page title containing "error" (in any case) or "502" has
 * already set titleError. Touching outside the dialog closes it.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class WebDialog extends Dialog {

    private Context context;
    private String url;
    private WebView mWebView;
    protected ProgressBar progressBar;
    /**
     * Set only by onReceivedTitle and never cleared, so once it is set, later loads that reach 100
     * do not reveal the WebView.
     */
    private boolean titleError;

    public WebDialog(Context context, String url) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout or views cannot be set up, the dialog dismisses itself; a failure inside
        // dismiss is only printed.
        try {
            setContentView(ResourceUtil.getLayoutId(context, "activity_web"));
            initView();
        } catch (Exception e) {
            try {
                dismiss();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    private void initView() {
        progressBar = findViewById(ResourceUtil.getId(context, "progress"));
        mWebView = findViewById(ResourceUtil.getId(context, "webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new MWebChromeClient());
        mWebView.loadUrl(url);
    }

    private void showWebView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Any value below 100 keeps the bar visible and updates it, for example 40 shows the
            // bar at 40.
            if (newProgress == 100) {
                try {
                    if (!titleError)
                        showWebView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LOG.i("", "st sdk plugin onReceivedTitle title=" + title);
            // "error" is matched in any case, while "502" is matched as-is. For example, the title
            // "502 Bad Gateway" sets the flag.
            if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error")
                    || title.contains("502"))) {
                titleError = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressBar != null) {
            progressBar.destroyDrawingCache();
        }
    }
}
