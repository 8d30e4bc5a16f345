/*
 * Adapts a Retrofit call that yields Response<BaseBean<T>> into a stream of only the payload T.
 * The request runs on the io scheduler and results are delivered on the Android main thread. Each
 * response passes through one flatMap: a successful status with body code 200 emits the data. Any
 * other outcome becomes an error whose message is a JSON string with "code" and "message" keys.
 * Those errors then go to RetryWhenNetwork, which decides whether to resubscribe.
 */
package com.welbevo.stsdk.http.compose;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.http.interfac.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * T is the type of BaseBean's data field, so Api methods that return Observable<String> do not fit
 * this transformer.
 */
public class ConvertSchedulers<T> implements ObservableTransformer<Response<BaseBean<T>>, T> {
    private static final String TAG = "ConvertSchedulers";

    /**
     * 可以切换订阅者的执行线程与加批返回数据重试策略
     *
     * @param upstream 上游
     * @return 下游
     */
    @Override
    public ObservableSource<T> apply(Observable<Response<BaseBean<T>>> upstream) {
        // retryWhen sits after observeOn, so a retry resubscribes to the whole chain, including
        // the HTTP call on io. The true flag on observeOn delays an error until items already
        // queued for the main thread are delivered.
        return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new Function<Response<BaseBean<T>>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<BaseBean<T>> response) throws Exception {
                        if (response.isSuccessful()) {
                            BaseBean<T> bean = response.body();
                            int bodyCode = bean.getCode();
                            LOG.i(TAG, "bodyCode = " +
                                    bodyCode);
                            if (bodyCode == 200) {
                                // code==200 视为成功
                                return Observable.just(bean.getData());
                            } else {
                                // The HTTP status was successful but the body code is not 200, so
                                // the error code defaults to the HTTP status rather than the body
                                // code.
                                int errCode = response.code();
                                LOG.i(TAG, "code = " + errCode);
                                String errString = bean.getMsg();
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    // Example with msg "m": body code 5010 gives
                                    // {"code":5010,"message":"m"}; body code 4400 gives
                                    // {"code":200,"message":"4400m"}; body code 500 gives
                                    // {"code":200,"message":"m"}.
                                    if (bodyCode == 5010) {// 5010 时使用响应体中的 code
                                        jsonObject.put("code", bodyCode);
                                    } else {
                                        jsonObject.put("code", errCode);
                                    }
                                    if (bodyCode == 4400) { // 4400 时提示带上 code
                                        jsonObject.put("message",
                                                bodyCode + errString);
                                    } else {
                                        jsonObject.put("message",
                                                errString);
                                    }
                                    // The JSON travels as the Throwable's message, so a receiver
                                    // must parse getMessage() to get code and message back.
                                    return Observable.error(new Throwable(jsonObject.toString()));
                                } catch (Exception e) {
                                    // If building the JSON throws, the plain body message is used
                                    // instead, with no code.
                                    return Observable.error(new Throwable(errString));
                                }
                            }
                        } else {
                            int httpcode = response.code();
                            LOG.i(TAG, "code = " + httpcode);
                            // For a non-2xx status, the error body text goes verbatim into
                            // "message" and the HTTP status into "code".
                            String errorJson = response.errorBody().string();
                            LOG.i(TAG, "string = " + errorJson);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", httpcode);
                            jsonObject.put("message", errorJson);
                            return Observable.error(new Throwable(jsonObject.toString()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork());
    }

}
