/*
 * Application subclass that keeps a static reference to itself and, on creation, adds the WebView
 * provider's APK to the app's shared library list, then builds the Retrofit network client from
 * the sdk_url string resource. getApplication returns null until onCreate has run.
 */
package com.welbevo.stsdk.opensdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.http.retrofit.RetrofitClient;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class STSDKApplication extends Application {
    /**
     * Set in onCreate and read through getApplication.
     */
    private static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        initWebView();
        initNetWork();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Application getApplication() {
        return mApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    /**
     * Runs only on API 24 and above: copies sharedLibraryFiles into an array one slot longer,
     * treating null as zero entries, and puts the provider's APK path in the last slot; two
     * entries give an array of three with the path at index 2.
     */
    private void initWebView() {
        // 7.0 及以上把当前 webview provider 的 apk 路径加入 sharedLibraryFiles
        if (Build.VERSION.SDK_INT >= 24) {
            //得到 context
            try {
                // The provider's package name is read below from the global "webview_provider"
                // setting.
                Context applicationContext = getApplicationContext();
                //得到 hosts
                String[] hosts = applicationContext.getApplicationInfo().sharedLibraryFiles;
                String[] webViewHosts;
                int hostNum = 0;
                if (hosts != null) {
                    hostNum = hosts.length;
                }
                // With null hosts, hostNum stays 0 and the new array holds only the provider path.
                webViewHosts = new String[hostNum + 1]; //创建一个增加一位的新数组
                //把原始 hosts 拷贝过来
                if (hosts != null) {
                    System.arraycopy(hosts, 0, webViewHosts, 0, hosts.length);
                }
                //获取真正的 webviewprovider 包名
                String webviewProviderPackage = Settings.Global.getString(applicationContext.getContentResolver(), "webview_provider");
                // If the named package is not installed, getPackageInfo throws
                // NameNotFoundException before the array is assigned, so the library list stays
                // unchanged.
                PackageManager pm = applicationContext.getPackageManager();
                PackageInfo info;
                info = pm.getPackageInfo(webviewProviderPackage, PackageManager.GET_META_DATA); //flag = 128
                LOG.i("STSDKApplication", "webpackageinfo:" + info.applicationInfo.sourceDir);
                webViewHosts[hostNum] = info.applicationInfo.sourceDir; //添加上webview的路径
                // Writes the longer array back over the application info's field.
                applicationContext.getApplicationInfo().sharedLibraryFiles = webViewHosts; //重新赋值给context对应的对象

            } catch (PackageManager.NameNotFoundException e2) {
                // Only NameNotFoundException is caught here; other exceptions propagate out of
                // onCreate.
                e2.printStackTrace();
            }
        }
    }

    private void initNetWork() {
        // The base address comes from the string resource named sdk_url; debug is on and each of
        // the three timeouts is set to 30.
        String url = ResourceUtil.getString(getApplicationContext(), "sdk_url");
        RetrofitClient.Builder builder = new RetrofitClient.Builder(this, getApplicationContext().getPackageName(), url)
                .setDebug(true)
                .setConnectionTimeout(30)
                .setReadTimeout(30)
                .setWriteTimeout(30);
        // The built client is not kept in a field here.
        builder.build();
    }

}
