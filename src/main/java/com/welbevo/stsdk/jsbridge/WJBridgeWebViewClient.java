/*
 * Drives the SDK's HTML view WebView. Page navigations are routed by URL prefix: some go to a
 * follow-up HtmlActivity, some to external payment apps, and the rest to the WJBridgeProvider.
 * When its switch is on, each http or https subresource fetch is checked against WhiteListUtils.
 * Page start, page finish and main-frame errors are passed to the attached BaseView when it is an
 * HtmlView, and errors also set loadError for callers to poll. setmBaseView must be called before
 * navigation, because the canback, payment and tbopen branches close that view.
 */
package com.welbevo.stsdk.jsbridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.util.List;
import java.util.Locale;

public class WJBridgeWebViewClient extends WebViewClient {
    private static final String TAG = "WJBridgeWebViewClient";
    /**
     * Bridge provider that decides any URL no earlier branch consumes, and that is told each time
     * a page finishes.
     */
    private WJBridgeProvider mProvider;

    /**
     * Only the two-argument constructor sets this. The Alipay branch launches through it, and both
     * payment branches look up their toast text with it.
     */
    private Context mContext;
    private final String ALI_ZHIFU_URL = "https://mclient.alipay.com/cashier/mobilepay.htm";

    /**
     * Set on a main-frame load error and never cleared in this class; callers reset it with
     * setLoadError.
     */
    private boolean loadError = false;
    /**
     * View that hosts this WebView; it is closed after a hand-off to a new HtmlActivity or an
     * external app, and it gets page callbacks when it is an HtmlView.
     */
    private BaseView mBaseView;
    private int errorCount = 0;

    public WJBridgeWebViewClient(WJBridgeProvider provider) {
        super();
        mProvider = provider;
    }


    public WJBridgeWebViewClient(WJBridgeProvider provider, Context context) {
        super();
        mProvider = provider;
        mContext = context;

    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        LOG.i("HTML_VIEW", String.format("stsdk WJBridgeWebViewClient url : %s", url));

        System.out.println("shouldOverrideUrlLoading" + url);
        try {
            // A URL carrying canback=1 never loads in this WebView: a fresh HtmlActivity gets it
            // as html_url, with the current page as last_url, and then this view closes.
            if (url.contains("canback=1")) {
                LOG.i("", String.format("stsdk WJBridgeWebViewClient shouldOverrideUrlLoading url : %s", url));

                Bundle bundle = new Bundle();
                bundle.putString("html_url", url);
                bundle.putString("last_url", ((HtmlView) mBaseView).getUrl());

                mBaseView.startActivity(bundle, HtmlActivity.class);

                mBaseView.finish();
                return true;
            }
        } catch (Exception e) {
            LOG.i("", String.format("stsdk WJBridgeWebViewClient shouldOverrideUrlLoading exception : %s", ""));

            e.printStackTrace();

            // If the hand-off throws, for instance when mBaseView is unset or is not an HtmlView,
            // the URL skips the payment checks below and goes to the provider and then the default
            // handling.
            return mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), url)
                    || super.shouldOverrideUrlLoading(view, url);
        }
        // WeChat pay links are opened in a new task by whichever app handles the scheme, and this
        // view closes; the URL is consumed whether or not the launch works.
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                mBaseView.finish();
            } catch (Exception e) {
                // 客户端未安装
                try {
                    STToast.show(view.getContext(), ResourceUtil.getString(mContext, "check_un_install_app"));
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {

            // Any URL starting with alipay, including alipays:, is launched the same way but
            // through mContext. Every outcome returns true, so the WebView never loads it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                mBaseView.finish();
                return true;
            } catch (Exception e) {
                // 客户端未安装
                try {
                    STToast.show(view.getContext(), ResourceUtil.getString(mContext, "check_un_install_app"));
                } catch (Exception e1) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        // tbopen: links are dropped: the view closes and the WebView does not load them.
        if (url.startsWith("tbopen:")) {
            try {
                mBaseView.finish();
            } catch (Exception e) {
            }
            return true;
        }
        // All other URLs are consumed only if the provider claims them; otherwise the default
        // WebViewClient decision applies.
        return mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), url)
                || super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOG.i("HTML_VIEW", "stsdk plugin onPageFinished=" + url);
        super.onPageFinished(view, url);
        mProvider.onPageFinished();

        if (mBaseView != null && mBaseView instanceof HtmlView) {
            ((HtmlView) mBaseView).isTitleError();
        }

        // errorCount moves from 0 to 1 the first time the account index page finishes, and later
        // finishes leave it at 1.
        if ("http://account.gamehub.example/sdk/h5/index".equals(url)) {
            if (errorCount < 1) {
                errorCount++;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = "";
        // Below API 22 the URL stays empty, so it fails the http/https test and this overload lets
        // the request through unfiltered.
        if (Build.VERSION.SDK_INT > 21) {
            url = request.getUrl().toString();
        }
        LOG.i("HTML_VIEW", String.format("stsdk WJBridgeWebViewClient shouldInterceptRequest url : %s", url));
        // 白名单过滤
        if (WhiteListUtils.WHITE_LIST_SWITCH && (url.startsWith("http:") || url.startsWith("https:"))) {
            // A whitelisted request gets the default handling. Any other request is answered with
            // a response that carries no data, so the real resource is not fetched.
            boolean isHandle = handleRequest(url);
            if (isHandle) {
                return super.shouldInterceptRequest(view, request);
            } else {
                System.out.println("拦截掉的域名："+url);
                return new WebResourceResponse(null, null, null);
            }
        } else {
            // Non-http(s) schemes such as data: or file:, and every request while
            // WHITE_LIST_SWITCH is false, are left to the default handling.
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // 白名单过滤
        if (WhiteListUtils.WHITE_LIST_SWITCH && (url.startsWith("http:") || url.startsWith("https:"))) {
            // Same filter as the request overload, applied to the string-URL callback.
            boolean isHandle = handleRequest(url);
            if (isHandle) {
                return super.shouldInterceptRequest(view, url);
            } else {
                System.out.println("拦截掉的域名："+url);
                return new WebResourceResponse(null, null, null);
            }
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public BaseView getmBaseView() {
        return mBaseView;
    }

    public void setmBaseView(BaseView mBaseView) {
        this.mBaseView = mBaseView;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        try {
            if (request != null && error != null) {
                LOG.i("HTML_VIEW", "stsdk plugin onReceivedError ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription().toString() + " ErrorUrl = " + request.getUrl().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only main-frame failures go on to the legacy overload, which flags loadError and shows
        // the retry UI; failed subresources are only logged.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOG.i("HTML_VIEW", "stsdk plugin onReceivedError2 errorCode : " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The flag is set before the view is told, so isLoadError already reads true when
        // showRetry runs.
        loadError = true;
        if (mBaseView != null && mBaseView instanceof HtmlView) {
            ((HtmlView) mBaseView).showRetry();
            LOG.i("onReceivedError", description);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LOG.i("HTML_VIEW", "stsdk plugin onPageStarted:url=" + url);
        super.onPageStarted(view, url, favicon);

        // Only an HtmlView is notified; other BaseView types get no page-start callback.
        if (mBaseView != null && mBaseView instanceof HtmlView) {
            ((HtmlView) mBaseView).onPageStared();
        }

    }

    /**
     * Shows the certificate warning; either button cancels the load, as a page whose certificate
     * fails is never loaded. If the context is null the handler is never answered.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        String title = ResourceUtil.getString(context, "st_common_web_ssl_error_title");
        String allow = ResourceUtil.getString(context, "st_common_web_ssl_error_allow");
        String reject = ResourceUtil.getString(context, "st_common_web_ssl_error_reject");

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(title);
        builder.setPositiveButton(allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton(reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true when the URL may load. A null or empty list allows everything. Otherwise the
     * lower-cased host, together with its host:port form when the URL names a port, is tried
     * against each non-empty entry until one matches. A URL with no host is refused.
     */
    private boolean handleRequest(String url) {
        List<String> whiteList = WhiteListUtils.getInstance().getWhiteList();
        boolean isHandle;
        if (whiteList == null) {
            isHandle = true;
        } else if (whiteList.size() == 0) {
            isHandle = true;
        } else {
            isHandle = false;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                host = host.toLowerCase(Locale.US);
                String authority = uri.getPort() != -1 ? host + ":" + uri.getPort() : host;
                for (String domainName : whiteList) {
                    if (!TextUtils.isEmpty(domainName) && matchesDomain(host, authority, domainName)) {
                        isHandle = true;
                        break;
                    }
                }
            }
        }
        return isHandle;
    }

    /**
     * An entry containing a colon must equal the host:port authority exactly. Any other entry
     * matches the host itself or a subdomain: alipay.com accepts pay.alipay.com, and the leading
     * dot in the suffix test keeps myalipay.com out.
     */
    private boolean matchesDomain(String host, String authority, String domainName) {
        String domain = domainName.toLowerCase(Locale.US);
        if (domain.contains(":")) {
            return authority.equals(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }


    /**
     * Page expressions whose source text and current value screenWidth reports one by one.
     */
    private String[] getHeightJs = {"document.body.clientHeight", "document.body.offsetHeight",
            "document.body.scrollHeight", "document.body.scrollTop",
            "window.screen.availHeight", "window.screen.width", "window.screen.height"};

    /**
     * Loads one javascript: URL per expression, for example
     * MCLIENT.onGetWebContentHeight("document.body.clientHeight",document.body.clientHeight), so
     * the page-side MCLIENT object receives both the label and the value.
     */
    private void screenWidth(WebView view, String url) {
        for (int i = 0; i < getHeightJs.length; i++) {
            view.loadUrl("javascript:MCLIENT.onGetWebContentHeight(\"" + getHeightJs[i] + "\","
                    + getHeightJs[i] + ")");
        }
    }


}
