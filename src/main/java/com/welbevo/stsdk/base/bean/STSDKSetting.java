/*
 * Mutable holder for the values passed to initialization. Each setter stores its argument as is
 * and each getter returns it, with no checks, trimming or defaults. An unset field reads as null,
 * and an empty string stays empty.
 */
package com.welbevo.stsdk.base.bean;

/**
 * STSDK.init 的参数
 */
public class STSDKSetting {
    private String appKey;
    private String appId;
    private String gameCode;
    private String channelId;
    private String channelNumberId;
    private String pId;
    private String tmpId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelNumberId() {
        return channelNumberId;
    }

    public void setChannelNumberId(String channelNumberId) {
        this.channelNumberId = channelNumberId;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }
}
