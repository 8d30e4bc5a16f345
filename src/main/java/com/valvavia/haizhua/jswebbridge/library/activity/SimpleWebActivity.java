/*
 * Shows one web page full-screen in a WebView, with optional back, forward, reload and close
 * controls. The start method packs the URL and a closeable flag into an Intent, and onCreate reads
 * those extras, sets up the view and loads the page with JavaScript and DOM storage turned on.
 * After each page load, the back and forward icons switch to match whether the page history allows
 * that step. The closeable flag decides both how the page looks and whether the system back key
 * can leave the screen.
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.utils.ResourceUtils;

/**
 * <p>
 * Simples web
 */
public class SimpleWebActivity extends Activity {

    /**
     * Intent extra key for the page URL; start writes it and onCreate reads it.
     */
    private static final String KEY_URL = "data";

    protected WebView webView;
    /**
     * Stays empty unless the Intent carries a non-empty URL extra.
     */
    private String url = "";
    /**
     * start never writes KEY_TITLE, so screens opened through start keep the title bar hidden.
     */
    private static final String KEY_CLOSEABLE = "key_closeable";
    private static final String KEY_TITLE = "key_title";
    private boolean closeAble = false;
    private boolean showTitle = false;
    private ImageView closeIv;
    private ImageView webCloseIv;
    private ImageView webBackIv;
    private ImageView webFrontIv;
    private ImageView webReloadIv;
    private LinearLayout title_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutIdentifier("activity_web_simple", this));
        webView = findViewById(ResourceUtils.getIdIdentifier("html_webview", this));
        closeIv = findViewById(ResourceUtils.getIdIdentifier("close_iv", this));
        title_ll = findViewById(ResourceUtils.getIdIdentifier("web_title", this));
        webCloseIv = findViewById(ResourceUtils.getIdIdentifier("web_close", this));
        webBackIv = findViewById(ResourceUtils.getIdIdentifier("web_back", this));
        webFrontIv = findViewById(ResourceUtils.getIdIdentifier("web_front", this));
        webReloadIv = findViewById(ResourceUtils.getIdIdentifier("web_reload", this));
        webCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        webFrontIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        webReloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // After each page load, visible back and forward buttons get an active or inactive icon,
        // based on whether the WebView can move that way in its history.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden buttons are skipped, so their icons only change while they are shown.
                if (webBackIv.getVisibility() == View.VISIBLE) {
                    if (view.canGoBack()) {
                        webBackIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_back_yfy", SimpleWebActivity.this.getApplicationContext())));
                    } else {
                        webBackIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_un_back_yfy", SimpleWebActivity.this.getApplicationContext())));
                    }
                }
                if (webFrontIv.getVisibility() == View.VISIBLE) {
                    if (view.canGoForward()) {
                        webFrontIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_front_yfy", SimpleWebActivity.this.getApplicationContext())));
                    } else {
                        webFrontIv.setBackground(getResources().getDrawable(ResourceUtils.getDrawableIdentifier("icon_web_un_front_yfy", SimpleWebActivity.this.getApplicationContext())));
                    }
                }
            }
        });
        // If reading the extras throws, the error is printed and any settings not yet read keep
        // their defaults, but the page still loads below.
        try {
            String url = getIntent().getStringExtra(KEY_URL);
            // A missing or empty extra leaves the field's earlier value in place.
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            closeAble = getIntent().getBooleanExtra(KEY_CLOSEABLE, false);
            // A closeable screen gets an opaque white background and a visible close button that
            // finishes the activity; otherwise the button is hidden and the WebView background is
            // fully transparent.
            if (closeAble) {
                webView.getBackground().setAlpha(255);
                webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // The close view is null-checked because the layout lookup may not find it.
                if (closeIv != null) {
                    closeIv.setVisibility(View.VISIBLE);
                    closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            } else {
                if (closeIv != null) {
                    closeIv.setVisibility(View.GONE);
                }
                webView.getBackground().setAlpha(0);
                webView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            showTitle = getIntent().getBooleanExtra(KEY_TITLE, false);
            if (showTitle) {
                title_ll.setVisibility(View.VISIBLE);
            } else {
                title_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Settings are applied before loadUrl so the first page already runs with JavaScript and
        // DOM storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Tears the WebView down in order: stop loading, hide it, drop its child views, clear its
     * cache while keeping disk files, destroy it, then clear the field so later code sees null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The back key only closes the screen when it was opened as closeable; otherwise it is ignored
     * and does not step back through page history.
     */
    @Override
    public void onBackPressed() {
        if (closeAble) {
            super.onBackPressed();
        } else {
            // 什么也不做
            // do nothing now.
        }
    }

    /**
     * Logs the request, then returns without starting anything when the URL is null or empty.
     */
    public static void start(Context context, String url, boolean closeAble) {
        LOG.i("点击了超链接：" + "url " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CLOSEABLE, closeAble);
        context.startActivity(intent);
    }
}
