/*
 * Plain holder of a channel id and version string, returned by IUser.getChannel; id defaults to 0
 * and version to null.
 */
package com.selvabex.sdk.channel;

/**
 * 渠道信息
 */
public class ChannelInfo {

    private int id;
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
