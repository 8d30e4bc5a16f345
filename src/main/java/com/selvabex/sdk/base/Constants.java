package com.selvabex.sdk.base;

/**
 * YFY SDK 常量
 */
public class Constants {

    /** SDK 版本号，随日志上报（sdk_vc） */
    public static final int VERSION_CODE = 100;
}
