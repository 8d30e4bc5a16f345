/*
 * Hosts a bridge-enabled WebView page with a progress bar and an optional retry view. The
 * base-class constructor runs init first, which inflates the layout and finds the views. The
 * constructor then reads the Bundle options, sets up the WebView, sends page progress to
 * onWebProgressChanged, registers itself with the bridge client through setmBaseView, and loads
 * the URL. The page and the retry view take turns being visible: showRetry hides the page, while
 * onPageStared or a retry click brings it back.
 */
package com.welbevo.stsdk.hover.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.jsbridge.WJBridgeWebView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * 网页界面（HtmlActivity 的内容）：加载 html_url，显示加载进度，页面出错时显示重试。
 * Bundle：html_url 要打开的网址，last_url 上一页（带返回键的页面用），restoreBackgroundWhite 网页用白底。
 */
public class HtmlView extends BaseView {

    private static final String TAG = "HtmlView";

    // 以下字段不能写初始值：BaseLinearLayout 的构造先调用 init（子类的 init 会给它们赋值），字段初始化在那之后才执行
    protected WJBridgeWebView mainWebView;
    protected ProgressBar progressBar;
    protected RelativeLayout webContainer;
    protected String lastUrl;
    protected Context mContext;

    /**
     * options may be null; then no URL is loaded, lastUrl stays null and the background is left as
     * it is.
     */
    public HtmlView(Context context, Bundle options) {
        super(context);
        mContext = context;
        String url = null;
        boolean whiteBackground = false;
        if (options != null) {
            url = options.getString("html_url");
            lastUrl = options.getString("last_url");
            whiteBackground = options.getBoolean("restoreBackgroundWhite");
        }
        // 在 super() 之后配置：子类的 init 不调用 super.init
        WebSettings settings = mainWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (whiteBackground) {
            mainWebView.setBackgroundColor(Color.WHITE);
        }
        mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onWebProgressChanged(newProgress);
            }
        });
        mainWebView.getBridgeClient().setmBaseView(this);
        // The layout may lack html_retry, so the retry view is looked up by name and checked for
        // null at every use.
        View retry = getRetryView();
        if (retry != null) {
            retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry click hides the retry view, shows the page again and reloads the
                    // WebView's current URL.
                    v.setVisibility(View.GONE);
                    mainWebView.setVisibility(View.VISIBLE);
                    mainWebView.reload();
                }
            });
        }
        LOG.i(TAG, "load " + url);
        // A missing or empty html_url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mainWebView.loadUrl(url);
        }
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Inflating with this as root attaches the layout and returns this, so the lookups search
        // the inflated children; a missing layout or id name resolves to 0.
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_html"), this);
        mainWebView = rootView.findViewById(ResourceUtil.getId(getContext(), "html_webview"));
        progressBar = rootView.findViewById(ResourceUtil.getId(getContext(), "progressBar"));
        webContainer = rootView.findViewById(ResourceUtil.getId(getContext(), "web_container"));
    }

    private View getRetryView() {
        return findViewById(ResourceUtil.getId(getContext(), "html_retry"));
    }

    public String getUrl() {
        return mainWebView.getUrl();
    }

    /**
     * Example: a progress of 40 shows the bar at 40; a progress of 100 or more hides it through
     * onDrawFinish.
     */
    public void onWebProgressChanged(int progress) {
        if (progress >= 100) {
            onDrawFinish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    /**
     * 页面加载完成
     */
    public void onDrawFinish() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears any error state when a page starts: the retry view is hidden if present and the
     * WebView is shown.
     */
    public void onPageStared() {
        View retry = getRetryView();
        if (retry != null) {
            retry.setVisibility(View.GONE);
        }
        mainWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 标题含 error / 502 视为出错页，显示重试
     */
    public boolean isTitleError() {
        String title = mainWebView.getTitle();
        // Example: the titles "Server Error" and "502 Bad Gateway" both count as errors; a null or
        // empty title never does. "error" is matched case-insensitively, while "502" is a plain
        // substring.
        boolean error = !TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") || title.contains("502"));
        if (error) {
            showRetry();
        }
        return error;
    }

    /**
     * The page is hidden only when a retry view exists, so without one the WebView stays visible;
     * the progress bar is hidden in either case.
     */
    public void showRetry() {
        View retry = getRetryView();
        if (retry != null) {
            mainWebView.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Steps back through WebView history first; finish is called only when there is no earlier
     * page.
     */
    public void onBackPressed() {
        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBack() {
        // Runs the base handling first, then the same history-aware back step as onBackPressed.
        super.onBack();
        onBackPressed();
    }

    // public：HtmlActivity 在别的包里转交横竖屏变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy, so the view tree no longer holds
        // a destroyed view.
        if (mainWebView.getParent() != null) {
            ((ViewGroup) mainWebView.getParent()).removeView(mainWebView);
        }
        mainWebView.destroy();
    }
}
