/*
 * Wraps the Retrofit-generated Api, so callers get RxJava Observables for init, login, account
 * binding, real-name, password and payment requests. Each method forwards its arguments to the Api
 * method of the same name and returns that Observable unchanged. Subscribing, threading and error
 * handling are left to the caller. getInstance rebuilds the wrapper whenever RetrofitClient holds
 * a different Retrofit, so a fresh RetrofitClient.Builder.build takes effect on the next call.
 */
package com.welbevo.stsdk.http;

import com.welbevo.stsdk.http.interfac.Api;
import com.welbevo.stsdk.http.interfac.BaseBean;
import com.welbevo.stsdk.http.retrofit.RetrofitClient;
import com.welbevo.stsdk.login.bean.PhoneData;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.verified.bean.VerifiedBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 接口入口：每个方法原样转给 Api，线程切换与重试由调用方处理
 */
public class HttpService {
    /**
     * Cached wrapper; it is valid only while its mRetrofit is the Retrofit that RetrofitClient
     * currently holds.
     */
    private static HttpService sInstance;
    /**
     * Kept only so getInstance can compare it with RetrofitClient's current Retrofit.
     */
    private final Retrofit mRetrofit;
    private final Api mApi;

    private HttpService(Retrofit retrofit) {
        this.mRetrofit = retrofit;
        // Retrofit generates the Api implementation from the interface's annotations.
        this.mApi = retrofit.create(Api.class);
    }

    /**
     * 跟随 RetrofitClient 当前的 Retrofit，重新 build 后使用新的
     */
    public static synchronized HttpService getInstance() {
        // Requires RetrofitClient.Builder.build to have run, because RetrofitClient.getInstance
        // returns null before that.
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        // This is an identity comparison: every rebuild creates a new Retrofit object, which
        // replaces the cached wrapper even if its settings are the same.
        if (sInstance == null || sInstance.mRetrofit != retrofit) {
            sInstance = new HttpService(retrofit);
        }
        return sInstance;
    }

    public Observable<Response<BaseBean<InitInfo>>> Init(HashMap<String, Object> map) {
        return mApi.Init(map);
    }

    /**
     * Observable<String> methods receive the raw body through the Scalars converter. The others
     * receive BaseBean wrapped in Response, so callers can read the HTTP status as well as the
     * body.
     */
    public Observable<String> RegisLogin(HashMap<String, Object> map) {
        return mApi.RegisLogin(map);
    }

    public Observable<Response<BaseBean<User>>> PassLogin(HashMap<String, Object> map) {
        return mApi.PassLogin(map);
    }

    /**
     * Methods that take a token pass it to the Api as its own argument, next to the form map.
     */
    public Observable<Response<BaseBean<User>>> TokenLongin(String token, HashMap<String, Object> map) {
        return mApi.TokenLongin(token, map);
    }

    public Observable<String> SendCode(HashMap<String, Object> map) {
        return mApi.SendCode(map);
    }

    public Observable<Response<BaseBean<PhoneData>>> bindPhone(String token, HashMap<String, Object> map) {
        return mApi.bindPhone(token, map);
    }

    public Observable<Response<BaseBean<Object>>> bindFaceBook(String token, HashMap<String, Object> map) {
        return mApi.bindFaceBook(token, map);
    }

    public Observable<Response<BaseBean<Object>>> bindGoogle(String token, HashMap<String, Object> map) {
        return mApi.bindGoogle(token, map);
    }

    public Observable<Response<BaseBean<VerifiedBean>>> IdCardAuth(String token, HashMap<String, Object> map) {
        return mApi.IdCardAuth(token, map);
    }

    /**
     * passport and time go to the Api as separate parameters rather than in a map.
     */
    public Observable<Response<BaseBean<RealNameInfo>>> CheckIDCard(String passport, long time) {
        return mApi.CheckIDCard(passport, time);
    }

    public Observable<Response<BaseBean<User>>> AccessTokenFB(HashMap<String, Object> map) {
        return mApi.AccessTokenFB(map);
    }

    public Observable<Response<BaseBean<User>>> AccessTokenGoogle(HashMap<String, Object> map) {
        return mApi.AccessTokenGoogle(map);
    }

    public Observable<Response<BaseBean<UserPhone>>> checkBindAccount(HashMap<String, Object> map) {
        return mApi.checkBindAccount(map);
    }

    public Observable<Response<BaseBean<Object>>> PhoneVerify(HashMap<String, Object> map) {
        return mApi.PhoneVerify(map);
    }

    public Observable<Response<BaseBean<Object>>> ResetPassword(HashMap<String, Object> map) {
        return mApi.ResetPassword(map);
    }

    public Observable<String> PayGateway(Map<String, String> params) {
        // Copies params into a new HashMap before the call, so any Map type is accepted and the
        // caller's own map is not the one passed on.
        return mApi.PayGateway(new HashMap<>(params));
    }

    public Observable<Response<BaseBean<PayHtml>>> CreateOrder(HashMap<String, String> map) {
        return mApi.CreateOrder(map);
    }

    public Observable<Response<BaseBean<PayComplete>>> CheckOrder(String orderId) {
        return mApi.CheckOrder(orderId);
    }

    public Observable<String> GooglePayNotify(HashMap<String, Object> map) {
        return mApi.GooglePayNotify(map);
    }
}
