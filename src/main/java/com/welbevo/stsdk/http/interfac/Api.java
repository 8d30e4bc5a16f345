/*
 * Declares the Retrofit endpoints for config, login, account binding, real-name checks, captcha
 * start, payment and file download, each path taken from a ServerUrl constant. Methods returning
 * Response<BaseBean<T>> match ConvertSchedulers' input; those returning Observable<String> do not,
 * and need their own handling. Calls made on behalf of a logged-in user pass the token in the
 * "wztoken" header. downLoad is marked @Streaming and takes a full URL through @Url, so its body
 * is not buffered and the caller reads it from the ResponseBody.
 */
package com.welbevo.stsdk.http.interfac;

import com.welbevo.stsdk.login.bean.PhoneData;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.verified.bean.VerifiedBean;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface Api {
    //获取配置信息
    @GET(ServerUrl.Init)
    Observable<Response<BaseBean<InitInfo>>> Init(@QueryMap HashMap<String, Object> map);

    //通行证注册接口
    @POST(ServerUrl.RegisLogin)
    Observable<String> RegisLogin(@Body HashMap<String, Object> map);

    //通行证鍵登錄
    @POST(ServerUrl.PassLongin)
    Observable<Response<BaseBean<User>>> PassLogin(@Body HashMap<String, Object> map);

    //通行證自動登入接口
    @Deprecated
    @POST(ServerUrl.QuickLongin)
    Observable<Response<BaseBean<User>>> QuickLogin(@Body HashMap<String, Object> map);

    //驗證token是否可以用
    @GET(ServerUrl.TokenLongin)
    Observable<Response<BaseBean<User>>> TokenLongin(@Header("wztoken") String token, @QueryMap HashMap<String, Object> map);


    //發送驗證碼
    @GET(ServerUrl.SendCode)
    Observable<String> SendCode(@QueryMap HashMap<String, Object> map);

    /**
     * 手機登录
     */
    @POST(ServerUrl.PhoneLogin)
    Observable<Response<BaseBean<User>>> PhoneLogin(@Body HashMap<String, Object> map);

    /**
     * 手机验证接口
     */
    @POST(ServerUrl.PhoneBind)
    Observable<Response<BaseBean<PhoneData>>> bindPhone(@Header("wztoken") String token, @Body HashMap<String, Object> map);
    /**
     * 绑定facebook
     */
    @POST(ServerUrl.FaceBookBind)
    Observable<Response<BaseBean<Object>>> bindFaceBook(@Header("wztoken") String token, @Body HashMap<String, Object> map);


    /**
     * 绑定谷歌接口
     */
    @POST(ServerUrl.GoogleBind)
    Observable<Response<BaseBean<Object>>> bindGoogle(@Header("wztoken") String token, @Body HashMap<String, Object> map);


    //通行證實名認證
    @POST(ServerUrl.IdCardAuth)
    Observable<Response<BaseBean<VerifiedBean>>> IdCardAuth(@Header("wztoken") String token, @Body HashMap<String, Object> map);

    //通行證檢查身份證是否已認證過
    @GET(ServerUrl.CheckIDCard)
    Observable<Response<BaseBean<RealNameInfo>>> CheckIDCard(@Query("passport") String passport, @Query("time") Long curTime);


    /**
     * Facebook login sends its body map with no wztoken header and returns a User.
     */
    @POST(ServerUrl.AccessTokenFB)
    Observable<Response<BaseBean<User>>> AccessTokenFB(@Body HashMap<String, Object> map);

    /**
     * Same shape as AccessTokenFB, for Google login.
     */
    @POST(ServerUrl.AccessTokenGoogle)
    Observable<Response<BaseBean<User>>> AccessTokenGoogle(@Body HashMap<String, Object> map);

    /**
     * Posts the map as the body to the phone lookup path and returns UserPhone.
     */
    @POST(ServerUrl.ResetCodeCheckAccountGet)
    Observable<Response<BaseBean<UserPhone>>> checkBindAccount(@Body HashMap<String, Object> map);

    /**
     * Phone code check sends its map as query parameters on a GET; the data type is Object, so the
     * payload is left untyped.
     */
    @GET(ServerUrl.phoneVerify)
    Observable<Response<BaseBean<Object>>> PhoneVerify(@QueryMap HashMap<String, Object> map);

    @POST(ServerUrl.resetPassword)
    Observable<Response<BaseBean<Object>>> ResetPassword(@QueryMap HashMap<String, Object> map);
    /**
     * 防水墙（极验）-开始请求
     */
    @POST(ServerUrl.VerifyStart)
    Observable<Response<BaseBean<VerifyStartBean>>> VerifyStart(@Query("client_type") String clientType, @Query("dev_id") String devId);

    /**
     * 孵化器 网关同步主体信息
     */
    @POST(ServerUrl.PayGateway)
    Observable<String> PayGateway(@Body HashMap<String, String> params);
    /**
     * 创建订单
     */
    @POST(ServerUrl.CreateOrder)
    Observable<Response<BaseBean<PayHtml>>> CreateOrder(@Body HashMap<String, String> map);
    /**
     * 检测订单结果
     */
    @POST(ServerUrl.CheckOrder)
    Observable<Response<BaseBean<PayComplete>>> CheckOrder(@Query("order_id") String orderId);

    /**
     * Returns a plain String rather than a BaseBean response, so it cannot go through
     * ConvertSchedulers and its retry policy.
     */
    @POST(ServerUrl.GooglePayNotify)
    Observable<String> GooglePayNotify(@Body HashMap<String, Object> map);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downLoad(@Url String url);
}
