/*
 * Hosts an SDK web page in a full-screen activity. onCreate reads the target URL and page type
 * from the launching intent's extras, builds one of two web views and installs it as the content
 * view. A URL containing "canback=1" gets the variant with its own back button. Back-key releases
 * and configuration changes are forwarded to that view. On API 24 and up, the device's WebView
 * provider APK is added to the app's shared library list before any view is built.
 */
package com.welbevo.stsdk.hover.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.hover.view.HtmlViewWithBack;
import com.welbevo.stsdk.utils.AndroidBug5497Workaround;

public class HtmlActivity extends BaseActivity {
    private static final String TAG = "HtmlActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示,隐藏通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With no extras the defaults stay: an empty URL and page type 2. With extras, a missing
        // page_type reads as 0 and a missing html_url reads as null.
        Bundle data = getIntent().getExtras();
        String htmlUrl = "";
        int pageType = 2;
        if (data != null) {
            htmlUrl = data.getString("html_url");
            pageType = data.getInt("page_type");
        }
        // Runs before getRootView builds the view, so the shared library list already holds the
        // provider path when the web view is created.
        initWebView();
        Log.i("", String.format("stsdk htmlactivity htmlurl=%s",htmlUrl));
        // 初始化ContentView
        contentView = getRootView(htmlUrl, data);
        // Page type 2, which is also the default, applies the full-screen flag again after the
        // view is built; other types keep only the flag set at the top.
        if (pageType == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(contentView);
        contentView.setBaseActivity(this);
        AndroidBug5497Workaround.assistActivity(this);   //软键盘弹出时页面上浮
        setAnim();
        // Result code 101 is set with the launching intent at creation, before any user action.
        setResult(101, getIntent());

    }

    /**
     * Any URL containing "canback=1" anywhere, such as "...?a=1&canback=1", gets HtmlViewWithBack;
     * empty or null URLs and all others get the plain HtmlView.
     */
    protected BaseView getRootView(String htmlUrl, Bundle data) {
        if (!TextUtils.isEmpty(htmlUrl) && htmlUrl.contains("canback=1")) {
            return new HtmlViewWithBack(that, data);
        }
        return new HtmlView(that, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LOG.i(TAG, "onKeyUp" + getClass().getSimpleName());
        // Back releases go to the view's onBack and are reported as not consumed by returning
        // false; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentView != null) {
            contentView.onBack();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The cast holds for both views getRootView returns, since HtmlViewWithBack extends
        // HtmlView.
        super.onConfigurationChanged(newConfig);
        ((HtmlView)contentView).onConfigurationChanged(newConfig);
    }
    /**
     * 切换到竖屏
     */
    private void changScreenPortrat() {
        try {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    private void initWebView() {
        // On API 24 and up, this copies sharedLibraryFiles into an array one slot longer and puts
        // the current WebView provider APK path in the last slot, so two existing entries become
        // three. If the provider package is not found, the error is printed and the list stays as
        // it was.
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = getApplicationContext();
            ApplicationInfo appinfo = context.
                    getApplicationInfo();
            String[] oldLibs = appinfo.sharedLibraryFiles;
            int oldLength = oldLibs != null ? oldLibs.length : 0;
            String[] newLibs = new String[oldLength + 1];
            if(oldLibs != null)
                System.arraycopy(oldLibs, 0, newLibs, 0, oldLibs.length);
            String currentWebViewPackage = Settings.Global.getString(
                    context.getContentResolver(), "webview_provider");
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(currentWebViewPackage,
                                PackageManager.GET_META_DATA);
                LOG.i(TAG,"webpackageinfoHtmlActivity:" + packageInfo.applicationInfo.sourceDir);
                newLibs[oldLength] = packageInfo.applicationInfo.sourceDir;
                context.getApplicationInfo().sharedLibraryFiles = newLibs;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
