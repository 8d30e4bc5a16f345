/*
 * Turns the error stream handed over by retryWhen into a retry schedule. Each error is paired with
 * an attempt number. Connect and timeout failures are retried after a growing delay, and
 * everything else ends the stream with a user-facing message. The count, delay and increaseDelay
 * fields set the schedule. The no-arg constructor keeps the defaults: two retries, starting at
 * 3000 ms and growing by 3000 ms.
 */
package com.welbevo.stsdk.http.compose;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.valvavia.xq.log.android.ValvaviaLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 失败重试逻辑处理
 */

public class RetryWhenNetwork implements Function<Observable<? extends Throwable>, Observable<?>> {

    public RetryWhenNetwork() {

    }

    /**
     * count is the number of retries after the first failure, delay is the first wait in ms, and
     * increaseDelay is the wait added for each later retry.
     */
    public RetryWhenNetwork(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    /**
     * 最大重试次数
     */
    private int count = 2;
    /**
     * 延迟时间 3s
     */
    private long delay = 3000;
    /**
     * 每一次重试，延迟增加3s
     */
    private long increaseDelay = 3000;

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        // range(1, count + 1) emits 1 through count+1, so each upstream error gets a 1-based
        // attempt number; with count 2, the third error gets index 3.
        return observable.zipWith(Observable.range(1, count + 1), new BiFunction<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper apply(Throwable throwable, Integer integer) throws Exception {
                return new Wrapper(throwable, integer);
            }
        }).flatMap(new Function<Wrapper, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Wrapper wrapper) throws Exception {
                // 如果大於最大重试次數，則抛出異常
                if (wrapper.index > count) {
                    // Index count+1 means every retry has been used, so the last error is replaced
                    // by a fixed timeout message whatever its type.
                    return Observable.error(new Throwable("伺服器超時"));
                } else if (wrapper.throwable instanceof ConnectException  // 网络相关问题，进行重试
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException) {
                    if (wrapper.index < count + 1) {
                        Log.e("NET", "RetryWhenNetwork：重新連接中" + wrapper.index);

                        ValvaviaLog.getInstance().log("RetryWhenNetwork：重新連接中" + wrapper.index);
                        // An emission from the timer makes retryWhen resubscribe. The wait grows
                        // linearly: with the defaults, index 1 waits 3000 ms and index 2 waits
                        // 3000 + 1 × 3000 = 6000 ms.
                        return Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                    }
                }
                // Reached by errors that are not retried, such as UnknownHostException, parse
                // errors and the JSON errors built by ConvertSchedulers.
                Log.e("NET", "RetryWhenNetwork：拋出異常 -> " + wrapper.throwable);
                ValvaviaLog.getInstance().log("RetryWhenNetwork：拋出異常 -> " + wrapper.throwable);
                // 网络类型判断
                if (wrapper.throwable instanceof ConnectException) {
                    return Observable.error(new Throwable("伺服器超時"));
                } else if (wrapper.throwable instanceof UnknownHostException) {
                    return Observable.error(new Throwable("網路異常，請檢查您的網路"));
                } else if (wrapper.throwable instanceof SocketTimeoutException) {
                    return Observable.error(new Throwable("伺服器超時"));
                } else if (wrapper.throwable instanceof JsonSyntaxException || wrapper.throwable instanceof IllegalStateException) {
                    // IllegalStateException shares the parse-error message with Gson's syntax
                    // error. Any other Throwable, including ConvertSchedulers' JSON errors, is
                    // passed on unchanged.
                    return Observable.error(new Throwable("數據解析錯誤"));
                } else
                    return Observable.error(wrapper.throwable);
            }
        });
    }

    //创建一个内部类，用来接收throwable和integer的对象
    private class Wrapper {
        /**
         * 1-based attempt number taken from the zipped range.
         */
        private int index;
        private Throwable throwable;

        Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
