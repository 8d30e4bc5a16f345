package com.valvavia.analytics.gzuliyujiang.oaid;

/**
 * 各厂商的 OAID 获取方式
 */
public interface IOAID {

    /**
     * Checked before doGet. False sends the caller straight to onOAIDGetError.
     */
    boolean supported();

    void doGet(IGetter getter);
}
