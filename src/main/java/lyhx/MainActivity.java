/*
 * Hosts the game engine view behind a splash dialog and bridges the platform SDK and the game
 * script. Script requests arrive through JSBridge and set flags here. SDK results come back
 * through the DefaultU8SDKListener and go to the script via ExportJavaFunction.CallBackToJS under
 * JSBridge's class name. Login needs two conditions, met in either order: the SDK initialised and
 * a login requested. checkLogin starts login only when both hold. Lifecycle callbacks are
 * forwarded to YFYSDK.
 */
package lyhx;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dorderia.lyhxhw.BuildConfig;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.selvabex.sdk.platform.YFYPlatform;

import eldetia.game.Market.LayaConch5_Child;
import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 游戏主界面：启动图、引擎视图，初始化 SDK 并把 SDK 结果交回脚本
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate and never cleared here, so getInstance returns the latest created activity,
     * or null before the first one.
     */
    private static MainActivity instance;
    public static SplashDialog mSplashDialog;

    /** 脚本已请求登录，SDK 初始化后登录 */
    public boolean isCallSdkLogin = false;
    public boolean isSdkInited = false;
    /** 脚本在初始化前请求过服务器列表 id，初始化后补发 */
    public boolean isCallServerListId = false;

    private LayaConch5_Child mEngine;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        mEngine = new LayaConch5_Child(this);
        setContentView(mEngine);
        YFYPlatform.getInstance().init(this, new DefaultU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                onSDKResult(code, msg);
            }

            @Override
            public void onLoginResult(String result) {
                callBackToJS("sdkLogin", result);
            }

            @Override
            public void onLogout() {
                // 登出或重载后回到登录
                callBackToJS("logout", "");
                // The request flag is set before checkLogin. Login therefore restarts at once if
                // the SDK is initialised, or later from the init result if not.
                isCallSdkLogin = true;
                checkLogin();
            }
        });
        YFYSDK.getInstance().onCreate();
    }

    /**
     * Routes a numeric SDK result by code. 53 marks init done, answers any deferred server-list
     * request and retries login. 36 closes the activity. 10, 11, 33 and 40 go to the script's pay
     * callback. Any other code goes to sdkLogin as a code/msg JSON object.
     */
    private void onSDKResult(int code, String msg) {
        switch (code) {
            case 53:
                isSdkInited = true;
                // A server-list request made before init was only flagged; it is answered here
                // once and then cleared.
                if (isCallServerListId) {
                    isCallServerListId = false;
                    callBackToJS("getServerListId", YFYPlatform.getInstance().getServerId());
                }
                checkLogin();
                break;
            case 36:
                finish();
                break;
            case 10:
            case 11:
            case 33:
            case 40:
                callBackToJS("pay", result(code, msg));
                break;
            default:
                callBackToJS("sdkLogin", result(code, msg));
                break;
        }
    }

    private static String result(int code, String msg) {
        // Builds an object with code and msg. org.json drops a key put with a null value, so a
        // null msg leaves msg out.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void callBackToJS(String method, String value) {
        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), method, value);
    }

    public void checkLogin() {
        if (isSdkInited && isCallSdkLogin) {
            // The request is cleared before login is called, so a second checkLogin, for example
            // from a later init result, cannot start another login.
            isCallSdkLogin = false;
            YFYPlatform.getInstance().login(this);
        }
    }

    /** 把设备、应用与渠道信息交给引擎（脚本线程调用） */
    public void setLyhxConchSystemInfo() {
        // If any put throws, the remaining fields are skipped but the partial object is still
        // sent. The engine then evaluates it as the global window.lyhxConchSystemInfo.
        JSONObject info = new JSONObject();
        try {
            info.put("deviceModel", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("language", Locale.getDefault().toLanguageTag());
            info.put("packageName", BuildConfig.APPLICATION_ID);
            info.put("versionName", BuildConfig.VERSION_NAME);
            info.put("versionCode", BuildConfig.VERSION_CODE);
            info.put("channelId", YFYSDK.getInstance().getChannelId());
            info.put("channel", YFYSDK.getInstance().getCurrChannel());
            info.put("gameCode", YFYSDK.getInstance().getGameCode());
        } catch (Exception e) {
            Log.e(JSBridge.TAG, "system info", e);
        }
        ConchJNI.RunJS("window.lyhxConchSystemInfo=" + info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YFYSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YFYSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YFYSDK.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YFYSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YFYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the SDK's exit flow. super is not called, so the activity is not finished
        // here.
        YFYPlatform.getInstance().exitSDK();
    }
}
