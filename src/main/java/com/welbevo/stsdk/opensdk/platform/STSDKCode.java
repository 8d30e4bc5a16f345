/*
 * Integer result codes passed to STSDK.onResult and on to the game's listeners. Positive values
 * from 1 to 19 mark SDK events, and negative values mark initialization and network errors.
 * onResult acts only on some of them and logs the rest without a callback.
 */
package com.welbevo.stsdk.opensdk.platform;

public class STSDKCode {
    public final static int CODE_INIT_SUCCESS = 1; //sdk初始化成功
    public final static int CODE_INIT_FAIL = 2; //sdk初始化失败
    public final static int CODE_UNINIT = 3; //sdk未初始化
    public final static int CODE_LOGIN_SUCCESS = 4; //登录成功
    public final static int CODE_LOGIN_FAIL = 5; //登录失败
    public final static int CODE_LOGIN_TIMEOUT = 6; //登录超时
    public final static int CODE_LOGIN_CANCLE = 7; //取消登录
    public final static int CODE_UNLOGIN = 8; //未登录
    public final static int CODE_PAY_SUCCESS = 9; //支付成功
    public final static int CODE_PAY_FAILED = 10; //支付失败
    public final static int CODE_PAY_CANCEL = 11; //取消支付
    /**
     * Value 19 is declared between 11 and 12; onResult reports it through onPayFailed.
     */
    public final static int ST_PAY_CODE_EXT_COMPLETION = 19; //有额外的流程
    public final static int CODE_EXIT = 12; //退出
    public final static int CODE_LOGOUT_SUCCESS = 13; //登出成功
    public final static int CODE_LOGOUT_FAILED = 14; //登出失败
    public final static int CODE_START_SWITCH_ACCOUNT = 15; // 开始切换账号
    public final static int CODE_VERIFY_ID_CARD_ADULT = 16; //绑定成人身份
    public final static int CODE_VERIFY_ID_CARD_USER = 17; //实名认证成功
    public final static int CODE_VERIFY_ID_CARD_FAILED = 18; //绑定失败

    /**
     * The negative codes are outside the positive event range so they never clash with it.
     */
    public final static int CODE_NO_NETWORK = -1009; // 无网络
    public final static int CODE_INIT_FAIL_UN_KNOW = -1; // 未知初始化失败
    public final static int CODE_INIT_FAIL_TIME_OUT = -1001; // 初始化超时
    public final static int CODE_DATA_PARSING_ERROR = -2; // 解析数据错误

}
