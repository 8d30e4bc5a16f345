/*
 * Holds the request paths used in Api's annotations. As interface fields they are implicitly
 * static final String compile-time constants, which is what lets them appear in annotation values.
 * Each starts with "/", which Retrofit resolves against the host root of the base URL, discarding
 * any path the base URL carries.
 */
package com.welbevo.stsdk.http.interfac;

/**
 * 接口層接口
 */
public interface ServerUrl {

    //獲取配置信息接口
    String Init = "/account/init/config";

    //通行证注冊接口
    String RegisLogin = "/account/register/passport";

    //通行證鍵登錄
    String PassLongin = "/account/login/passport";

    //通行證自動登入接口
    String QuickLongin = "/account/register/safety";


    //验证token是否有效
    String TokenLongin = "/account/token/check";

    //注册接口
    String Auto = "/account/register/auto";

    //获取玩家实名状态接口
    String CheckIDCard = "/account/idcard/check";
    //实名认证接口
    String IdCardAuth = "/account/idcard/auth";

    String CountdownTime = "/account/time-limit";

    /**
     * Called by Api.SendCode as a GET with query parameters.
     */
    String SendCode = "/account/login/phone/sendCode";

    //手機登入
    String PhoneLogin = "/account/login/phone/verifyCode";

    //facebook登入
    String AccessTokenFB = "/account/login/accessToken/Facebook";

    //Google登入
    String AccessTokenGoogle = "/account/login/accessToken/Google";

    //手机验证接口
    String PhoneBind = "/account/phoneBind/verify";

    /**
     * Binding paths for Facebook and Google; Api sends them with the wztoken header plus a body
     * map.
     */
    String FaceBookBind = "/account/login/accessToken/blind/Facebook";
    String GoogleBind = "/account/login/accessToken/blind/Google";

    //查看用户优惠券
    String UserCoupon = "/account/getUserCoupon";
    // 下单
    String CreateOrder = "/pay/order/create";
    // 订单查询
    String CheckOrder = "/pay/order/check-game";

    //Google支付通知接口
    String GooglePayNotify = "/pay/notify/google";
    //查询手机号是否绑定
    String ResetCodeCheckAccountGet = "/account/login/phone/get";
    /**
     * 校验手机验证码
     */
    String phoneVerify = "/account/login/phone/verify";

    /**
     * 重置密码
     */
    String resetPassword = "/account/password/reset";

    //极验 开始检测接口
    String VerifyStart = "/account/jiyan/verifyStart";

    /**
     * 孵化器 网关同步主体信息
     */
    String PayGateway = "/pay/gateway/index/v3";

}
