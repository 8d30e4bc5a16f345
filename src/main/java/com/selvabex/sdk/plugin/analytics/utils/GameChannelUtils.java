/*
 * Decides which analytics upload platform a game belongs to; ValvaviaLogPluginSDK.init uses the
 * results to choose its log address. Each channel check returns true when YFYSDK's game code
 * equals a fixed code, or when the label from getYfyMiddleDomainName equals a fixed value. A check
 * returns false if anything in it throws. getYfyMiddleDomainName reduces the server URL to the
 * segment before its last dot.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;

/**
 * <p>按游戏代码或中台域名判断游戏所属的数据分析埋点平台</p>
 */
public class GameChannelUtils {

    private static final String TAG = "GameChannelUtils";

    /**
     * 是否 t1degames 平台的游戏
     * @return
     */
    public static boolean isTideGameChannel() {
        boolean isTidePlatform = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = GameChannelUtils.getYfyMiddleDomainName();
            // getYfyMiddleDomainName never returns null and TextUtils.equals accepts null, so
            // these comparisons themselves cannot throw.
            boolean isTideGames = TextUtils.equals(YfyMiddleDomain, "t1degames");
            LOG.i(TAG, "isTideGameChannel gameCode : " + gameCode
                    + " YfyMiddleDomain = " + YfyMiddleDomain + " isTideGames = " + isTideGames);
            // Only this check accepts two game codes, DJB and GYZ, in addition to its domain
            // label.
            isTidePlatform = TextUtils.equals("DJB", gameCode) || TextUtils.equals("GYZ", gameCode) || isTideGames;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return isTidePlatform;

    }

    /**
     * 是否 hntci 平台的游戏
     * @return
     */
    public static boolean isShengTianTxhyChannel() {
        boolean isShengTianTxhyPlatform = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = GameChannelUtils.getYfyMiddleDomainName();
            boolean isTTxhy = TextUtils.equals(YfyMiddleDomain, "hntci");
            LOG.i(TAG, "isShengTianTxhyChannel gameCode : " + gameCode
                    + " YfyMiddleDomain = " + YfyMiddleDomain + " isTTxhy = " + isTTxhy);
            // Game code and domain label are alternatives: either match on its own is enough.
            isShengTianTxhyPlatform = TextUtils.equals("JYQST", gameCode) || isTTxhy;
        }catch (Throwable t){
            t.printStackTrace();
        }

        return isShengTianTxhyPlatform;

    }

    /**
     * 是否 whqianxiaosheng 平台的游戏
     * @return
     */
    public static boolean isQXSSYChannel() {
        boolean isQXSSYPlatform = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = GameChannelUtils.getYfyMiddleDomainName();
            boolean isQXSSY = TextUtils.equals(YfyMiddleDomain, "whqianxiaosheng");
            LOG.i(TAG, "isQXSSYChannel gameCode : " + gameCode
                    + " YfyMiddleDomain = " + YfyMiddleDomain + " isQXSSY = " + isQXSSY);
            isQXSSYPlatform = TextUtils.equals("BXQSIOS", gameCode) || isQXSSY;

        }catch (Throwable t){
            t.printStackTrace();
        }

        return isQXSSYPlatform;

    }

    /**
     * 是否 yfygame 平台的游戏
     * @return
     */
    public static boolean isYiLeWanChannel() {
        boolean isYiLeWanPlatform = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String YfyMiddleDomain = GameChannelUtils.getYfyMiddleDomainName();
            boolean isYiLeWan = TextUtils.equals(YfyMiddleDomain, "yfygame");
            LOG.i(TAG, "isQXSSYChannel gameCode : " + gameCode
                    + " YfyMiddleDomain = " + YfyMiddleDomain + " isYiLeWan = " + isYiLeWan);
            isYiLeWanPlatform = TextUtils.equals("WPXJ", gameCode) || isYiLeWan;
        }catch (Throwable t){
            t.printStackTrace();
        }

        return isYiLeWanPlatform;

    }


    /**
     * 获取中台服务地址中顶级域名前的那一段，取不到时返回默认值
     *
     * @return
     */
    public static String getYfyMiddleDomainName() {
        // Default label used when the URL is empty or cannot be parsed; it equals none of the
        // labels the checks compare with, so in that case only the game code decides.
        String YfyMiddleDomainName = "shengtiangames";
        try {
            String YfyMiddleDomain = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(YfyMiddleDomain)) {
                String substring = YfyMiddleDomain.substring(0, YfyMiddleDomain.lastIndexOf("."));
                YfyMiddleDomainName = substring.substring(substring.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return YfyMiddleDomainName;
    }

}
