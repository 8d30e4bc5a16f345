package com.valvavia.dl.utils;

/**
 * Off by default, so LOG prints nothing until debugging is switched on.
 */
public class STDLConfigs {

    /**
     * 调试日志开关，STSDK.setDebug 设置，LOG 按它决定是否输出
     */
    public static boolean LOG = false;
}
