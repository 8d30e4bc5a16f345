/*
 * Sets up the ValvaviaLog client for analytics event logging, then passes login, logout and log
 * calls on to it. init must run first. It switches track logging from an SDK param and picks the
 * upload address from the GameChannelUtils checks, or from an explicit param. It then builds a
 * LogConfig from the game code, a device id, the SDK version code and, when they can be read, the
 * pid and channel. hasInit records whether that whole sequence finished, but the other methods
 * call the client directly without checking it.
 */
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.valvavia.xq.log.android.LogConfig;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.plugin.analytics.utils.GameChannelUtils;

/**
 * Description: 数据分析埋点log日志上报
 */
public class ValvaviaLogPluginSDK {

    /**
     * Eagerly created shared instance that getInstance returns.
     */
    private static ValvaviaLogPluginSDK instance = new ValvaviaLogPluginSDK();

    private final String TAG = "YFY_" + ValvaviaLogPluginSDK.class.getSimpleName();

    public static ValvaviaLogPluginSDK getInstance() {
        return instance;
    }

    private final String KEY_VALVAVIA_ANALY_LOG = "KEY_VALVAVIA_ANALY_LOG";
    private final String KEY_VALVAVIA_ANALY_LOG_URL = "KEY_VALVAVIA_ANALY_LOG_URL";
    /**
     * Becomes true only when init reaches its last step; any Exception thrown earlier leaves it
     * false.
     */
    private boolean  hasInit = false;

    public void init(Context context) {
        try {
            //initDebug
            setEnableLog();
            //按渠道选择数据上报域名
            if (GameChannelUtils.isShengTianTxhyChannel()){
                ValvaviaLog.getInstance().init(context, "https://client-log.channel-one.example");
            } else if (GameChannelUtils.isTideGameChannel()){
                ValvaviaLog.getInstance().init(context, "https://client-log.channel-two.example");
            } else if (GameChannelUtils.isQXSSYChannel()){
                ValvaviaLog.getInstance().init(context, "https://client-log.channel-three.example");
            } else if (GameChannelUtils.isYiLeWanChannel()) {
                ValvaviaLog.getInstance().init(context, "https://client-log.channel-four.example");
            }else {
                ValvaviaLog.getInstance().init(context);
            }
            // 配置了日志上报地址时用它代替渠道的地址
            String logUrl = YFYSDK.getInstance().getSDKParams().getString(KEY_VALVAVIA_ANALY_LOG_URL);
            // A non-empty KEY_VALVAVIA_ANALY_LOG_URL causes a second init call after the
            // channel-based one, so the configured address is the one left in effect.
            if (!TextUtils.isEmpty(logUrl)) {
                ValvaviaLog.getInstance().init(context, logUrl);
            }


            String gameid = YFYSDK.getInstance().getGameCode();

            String dev_id = "";
            // The stored key_dev_id is preferred; a failed read leaves dev_id empty, and the
            // finally block then falls back to DeviceUtil's pseudo id, so either source fills it.
            try{
                //优先使用
                dev_id = MSharedPreferenceHelper.getInstance(context).getStr("key_dev_id");
            }catch (Exception e){
                //读取失败时由 finally 兜底
            }finally {
                if(TextUtils.isEmpty(dev_id)){
                    LOG.i(TAG,"ValvaviaLogPluginSDK   DeviceUtil.getUniquePsuedoID 获取唯一标识ID");
                    //如果没有的话，使用YFY唯一标识
                    dev_id = DeviceUtil.getUniquePsuedoID(context);
                }else {
                    LOG.i(TAG,"ValvaviaLogPluginSDK 已经设置了 设备 dev_id");
                }
            }



            String sdk_vc = "" + Constants.VERSION_CODE;

            LogConfig logConfig ;
            // Reading the pid or channel may throw, for example toUpperCase on a null channel; the
            // catch then builds a config with only app id, device id and SDK version, so init
            // still completes.
            try {
                String pid = YFYSDK.getInstance().getYFYPid();//激活
                String channel = YFYSDK.getInstance().getCurrChannel().toUpperCase();//CHANNEL是大写
                LOG.i("yfyPid:" + pid);
                logConfig = new LogConfig()
                        .appId(gameid)//游戏ID -- gameId
                        .devId(dev_id)//手机唯一id
                        .sdkVc(sdk_vc)//sdk版本
                        .pid(pid)//激活
                        .channelCode(channel);//渠道code


            }catch (Throwable t){
                logConfig = new LogConfig()
                        .appId(gameid)//游戏ID -- gameId
                        .devId(dev_id)//手机唯一id
                        .sdkVc(sdk_vc);//sdk版本
            }

            ValvaviaLog.getInstance().setLogConfig(logConfig);
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否允许端数据埋点上报
     */
    private void setEnableLog(){
        // Runs before the client's init; if reading params fails, the error is printed and
        // enableTrackLog is not called at all.
        try {
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            // A missing KEY_VALVAVIA_ANALY_LOG is read as false, so track logging stays off unless
            // the param is set explicitly.
            boolean isLog = params.getBoolean(KEY_VALVAVIA_ANALY_LOG) == null ? false : params.getBoolean(KEY_VALVAVIA_ANALY_LOG);
            ValvaviaLog.getInstance().enableTrackLog(isLog);
         }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 登录
     * @param userid
     */
    public void  login(String userid){
        // Not guarded, so any exception from the client reaches the caller, unlike loginChannel.
        ValvaviaLog.getInstance().login(userid);
    }

    /**
     * 登录的时候，设置渠道id
     * @param channel_userid
     */
    public void  loginChannel(String channel_userid){
        // Every Throwable, errors included, is swallowed silently, so a failing channel login
        // never interrupts the caller.
        try {
            ValvaviaLog.getInstance().loginChannel(channel_userid);
        }catch (Throwable t){

        }
    }

    /**
     * 登出的时候
     */
    public void  logout(){
        // The plain logout runs first and unguarded; only the channel logout after it has its
        // failures swallowed.
        ValvaviaLog.getInstance().logout();
        try {
            ValvaviaLog.getInstance().logoutChannel();
        }catch (Throwable t){

        }
    }

    public void log(String e){
        ValvaviaLog.getInstance().log(e);
    }


    /**
     * 记录崩溃的数据
     * @param e
     */
    public void  log(Throwable e){
        // Overload for crash data: the Throwable itself is handed to the client instead of a
        // message string.
        ValvaviaLog.getInstance().log(e);
    }

    /**
     * 判断SDK是否已经初始化成功
     * @return
     */
    public boolean isHasInit(){
        return hasInit;
    }

}
