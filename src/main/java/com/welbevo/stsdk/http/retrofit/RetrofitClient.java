/*
 * Builds and holds the process-wide Retrofit used for SDK requests. Builder collects the base URL,
 * a debug flag and three timeouts in seconds. build makes an OkHttp client with those timeouts,
 * adds a logging interceptor in debug mode, and creates Retrofit with the RxJava2 call adapter
 * plus Scalars and Gson converters. It then stores the result as the singleton. Each build
 * replaces the previous instance, and HttpService picks up the new Retrofit on its next
 * getInstance.
 */
package com.welbevo.stsdk.http.retrofit;

import android.app.Application;

import com.valvavia.dl.utils.LOG;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 进程内唯一的 Retrofit，由 Builder.build() 建立后供 HttpService 使用
 */
public class RetrofitClient {
    private static final String TAG = "RetrofitClient";
    /**
     * Null until the first build; volatile so that an instance built on one thread is visible to
     * getInstance on another.
     */
    private static volatile RetrofitClient sInstance;
    private final Retrofit mRetrofit;

    private RetrofitClient(Retrofit retrofit) {
        this.mRetrofit = retrofit;
    }

    public static RetrofitClient getInstance() {
        // Returns null if no Builder has called build yet.
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public static class Builder {
        /**
         * Passed to Retrofit unchanged; Retrofit rejects a base URL whose path does not end in
         * '/'.
         */
        private final String baseUrl;
        private boolean debug;
        /**
         * Any timeout left unset stays 0, which OkHttp treats as no timeout.
         */
        private int connectionTimeout;
        private int readTimeout;
        private int writeTimeout;

        /**
         * application 与 packageName 沿用调用方的写法，网络配置只用 baseUrl
         */
        public Builder(Application application, String packageName, String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        //单位：秒
        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public RetrofitClient build() {
            // Example: setConnectionTimeout(15) gives a 15-second connect timeout.
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS);
            if (debug) {
                // Logs the method and URL before the call and the status code after it; the
                // response itself is returned unchanged.
                okBuilder.addInterceptor(chain -> {
                    Request request = chain.request();
                    LOG.i(TAG, request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    LOG.i(TAG, response.code() + " " + request.url());
                    return response;
                });
            }
            // 字符串接口用 Scalars，其余用 Gson，Scalars 须在前
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okBuilder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Replaces any earlier instance; HttpService compares by identity and rebuilds its Api
            // on its next getInstance.
            sInstance = new RetrofitClient(retrofit);
            return sInstance;
        }
    }
}
