/*
 * Floating, draggable dialog that shows a web page in a RoundWebView added to a container at
 * runtime. onCreate inflates the layout and builds the main web view, and onStart sizes and places
 * the window each time the dialog is shown. A page that opens a new window gets a second web view
 * stacked in the same container, which back, close-window, a further popup or dismiss tears down.
 * Dragging the header strip moves the window by changing the shared attributes in lp. dismiss
 * releases the web views and sets showReload, so the next show builds a fresh main view and loads
 * url again.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.R;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.widget.RoundWebView;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

public class DragWebDialog extends Dialog {

    private static final String TAG = "DragWebDialog";
    private Window window;
    private String url;
    private Context context;
    private RoundWebView mainWebView;
    private RoundWebView newWebView;
    /**
     * viewX and viewY hold the window offset built up while dragging and are copied into lp.x and
     * lp.y. Both start at 10 pixels and keep their values across hide and show.
     */
    private int viewX = 10;//初始化浮动窗位置
    private int viewY = 10;
    /**
     * Set when a received title looks like an error page and cleared at every page start. While it
     * is set, the progress bar stays on screen when loading reaches 100.
     */
    private boolean titleError;
    private FrameLayout web_view_container;
    protected ProgressBar progressBar;
    /**
     * Set in onStart, which Dialog.show runs before the window takes touches, so the drag listener
     * can change and reapply this object.
     */
    private WindowManager.LayoutParams lp;
    private MWebChromeClient mWebChromeClient;
    /**
     * True after dismiss, so the next show discards the released main web view and builds a new
     * one.
     */
    private boolean showReload=false;
    public DragWebDialog(Context context,String url) {
        super(context,  ResourceUtil.getStyleId(context,"MyDialogStyle"));
        this.context=context;
        this.url=url;
    }

    @Override
    public void onStart() {
        super.onStart();

        // These flags are set, but the key listener below consumes Back and onTouchEvent skips the
        // outside-touch handling. The dialog therefore closes through its own buttons.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                //捕捉返回键（Back Key）事件，并拦截消息。
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
        //设置dialog垂直居中显示
        window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Width is 85% of the screen width from DisplayUtils, and height is 1.618 times that
        // width. A 1080-pixel-wide screen gives 918 by 1485.
        int width = (int) (0.85F * DisplayUtils.width(getContext()));
        int height= (int) (1.618F * width);
        window.setLayout(width, height);//设置窗体宽度
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置背景无色
        lp = window.getAttributes();
        //去掉灰色半透明蒙层
        lp.dimAmount = 0.0f;
        // Assigning flags replaces every existing flag with FLAG_DIM_BEHIND alone. Together with a
        // dimAmount of 0, the content behind the dialog is not darkened.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the window may extend into a display cutout on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_drag_web_view"));
        initView();
    }

    private void initView() {
        progressBar=findViewById(ResourceUtil.getId(context, "progress"));
        web_view_container=findViewById(ResourceUtil.getId(context, "web_view_container"));
        ImageView iv_close =  findViewById(ResourceUtil.getId(getContext(), "iv_close"));
        ImageView iv_back = findViewById(ResourceUtil.getId(getContext(), "iv_back"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first removes any popup web view, then moves the main page back if it has
                // history. Caching is turned off before going back, so the earlier page is loaded
                // without using the cache.
                destroyNewWebView();
                if (mainWebView==null) return;
                if (mainWebView.canGoBack()) {
                    mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mainWebView.goBack();
                }
            }
        });
        ImageView iv_min =  findViewById(ResourceUtil.getId(getContext(), "iv_min"));
        iv_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minimising only hides the window. hide leaves showReload false, so a later show
                // keeps the current page and its web views.
                hide();
            }
        });
        RelativeLayout rl_drag= findViewById(ResourceUtil.getId(getContext(), "rl_drag"));
        // rl_drag is the drag handle, and FloatingOnTouchListener turns finger movement into
        // window movement.
        rl_drag.setOnTouchListener(new FloatingOnTouchListener());
        initMainWebView();
    }

    private void initMainWebView() {
        // Each call creates a new view and loads url from scratch. show relies on this after
        // emptying the container.
        mainWebView = new RoundWebView(context);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainWebView.setLayoutParams(params);
        initWebViewSetting(mainWebView);
        web_view_container.addView(mainWebView);
        mainWebView.loadUrl(url);
    }
    /**
     * Clears history, loads an empty document, removes the view from the container and drops the
     * reference.
     */
    private void destroyMainWebView() {
        if (mainWebView==null) return;
        mainWebView.clearHistory();
        mainWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web_view_container.removeView(mainWebView);
        mainWebView = null;
    }
    /**
     * Same teardown for the popup view, which is also destroyed. The null check makes repeated
     * calls harmless; back, onCreateWindow, onCloseWindow and dismiss all call this.
     */
    private void destroyNewWebView() {
        if (newWebView==null) return;
        newWebView.clearHistory();
        newWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web_view_container.removeView(newWebView);
        newWebView.destroy();
        newWebView = null;
    }
    /**
     * Used for both the main and popup views, so each gets its own MWebChromeClient. The
     * mWebChromeClient field ends up holding the most recently created one.
     */
    private void initWebViewSetting(WebView mWebView) {
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setBackgroundColor(getContext().getResources().getColor(R.color.color_black));
        if(mWebView.getBackground() != null) {
            mWebView.getBackground().setAlpha(255);
        }
        android.webkit.WebSettings settings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows supported, a page's request to open a new window goes through
        // onCreateWindow instead of replacing the current page.
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不允许在Https页面中加载Http内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        //webChromeClient
        mWebView.setWebChromeClient(mWebChromeClient=new MWebChromeClient());
        // 设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            // 网页开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the error flag for each new page, so an error title on one page does not
                // keep the progress bar up on the next.
                titleError = false;
            }

            // 网页加载错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // 网页加载完毕
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Builds the prompt with the web view's own context and returns without showing
                // anything when that context is null.
                Context context = view.getContext();
                if (context == null) {
                    return;
                }
                String title = context.getString(R.string.st_common_web_ssl_error_title);
                String allow = context.getString(R.string.st_common_web_ssl_error_allow);
                String reject = context.getString(R.string.st_common_web_ssl_error_reject);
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

                builder.create().show();
            }
        });
    }
    /** 释放webView 内存 */
    private void releaseWebView(WebView mWebView) {
        if (mWebView != null) {
            try {
                ViewParent parent = mWebView.getParent();
                if (parent != null && !(parent instanceof AdapterView<?>)) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.destroy();
            }catch (Exception e){

            }
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
    }
    /**
     * 触碰区域外自动不关闭dialog
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop)) || (y > (decorView.getHeight()+slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside touches return false without reaching Dialog.onTouchEvent, which is where
        // cancel-on-touch-outside is handled, so tapping outside does not close the dialog.
        if (isOutOfBounds(context, event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * x and y hold the last raw screen position seen. Each move adds only the difference since the
     * previous event to the window offset.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x = 0;
        private int y = 0;
        private int downX = 0;
        private int downY = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Down at (500, 300) followed by a move to (520, 290) gives movedX 20 and
                    // movedY -10. viewX then goes from 10 to 30 and viewY from 10 to 0.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    viewX = viewX + movedX;
                    viewY = viewY + movedY;
                    lp.x = viewX;
                    lp.y = viewY;
                    if (window != null) {
                        window.setAttributes(lp);
                        // Reapplying lp moves the window. showReload is false whenever the dialog
                        // is visible, so this show call does not rebuild the web view.
                        show();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    event.getRawX();
                    event.getRawY();
                    break;
            }
            // Returning true on ACTION_DOWN is what lets the strip receive the MOVE events that
            // follow.
            return true;
        }
    }
    public class MWebChromeClient extends WebChromeClient {
        public MWebChromeClient() {
        }
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Only one popup exists at a time: any existing popup is torn down before the new view
            // is created and stacked above the main view.
            destroyNewWebView();
            newWebView = new RoundWebView(context);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            newWebView.setLayoutParams(params);
            initWebViewSetting(newWebView);
            web_view_container.addView(newWebView);
            // The new view is passed back through the WebViewTransport in resultMsg. Sending the
            // message lets the pending page load into it, and returning true reports that a window
            // was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            destroyNewWebView();
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden unless the title flagged an error; below 100 it is shown
            // with the current percentage. Progress from either web view drives the same bar.
            if (newProgress == 100) {
                try {
                    if (!titleError) {
                        showWebView();
                    }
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
            if (!TextUtils.isEmpty(title)) {
                // Titles containing "error" in any letter case, or containing 502, mark the page
                // as failed; examples are "502 Bad Gateway" and "Network Error".
                if (title.toLowerCase().contains("error") || title.contains("502")) {
                    titleError = true;
                }
            }
        }
    }
    private void showWebView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (progressBar!=null) {
            progressBar.destroyDrawingCache();
        }
    }

    public boolean isShowReload() {
        return showReload;
    }

    @Override
    public void show() {
        super.show();
        if(isShowReload()){
            web_view_container.removeAllViews();
            initMainWebView();
            showReload=false;
        }
    }
    @Override
    public void hide() {
        super.hide();
        showReload=false;
    }
    @Override
    public void dismiss() {
        super.dismiss();
        showReload=true;
        destroyNewWebView();
        releaseWebView(mainWebView);
    }
}
