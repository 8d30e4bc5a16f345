/*
 * Drives HttpService endpoints against AccountServer and records what a caller's
 * SimpleNetResponseListener receives, as strings in a queue. Endpoints that return a BaseBean go
 * through ConvertSchedulers; endpoints that return a raw String are scheduled by hand with
 * RetryWhenNetwork, just as callers do it. Each test fires a request and then calls next(), which
 * polls until the listener has added an event while also advancing the test clock that drives the
 * retry delays. The computation scheduler is swapped for that clock before each test and restored
 * after it, and the server is restarted because some tests stop it.
 */
package com.welbevo.stsdk.http;

import com.google.gson.Gson;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.interfac.BaseBean;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.user.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import lyhx.AppTestBase;
import retrofit2.Response;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the HTTP layer hands the callers' listeners, against the account server. */
public class HttpLayerTest extends AppTestBase {
    /**
     * Filled by the listener from the HTTP callbacks and drained oldest first by next(); one entry
     * per delivered callback.
     */
    private final List<String> events = new ArrayList<>();
    // RetryWhenNetwork's delays (3 s, 6 s) run on this clock, so a test moves them on at once
    private final TestScheduler clock = new TestScheduler();
    private AccountServer server;

    @Before
    public void serverUp() {
        // Rx delay operators use the computation scheduler by default, so routing it to the test
        // clock lets next() fire retry delays on demand; this must happen before any request is
        // made.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server = AccountServer.start();
        server.reset();
    }

    @After
    public void serverBack() {
        // A test may leave the server stopped, so it is started again for whatever runs next.
        AccountServer.start();
        RxJavaPlugins.reset();
    }

    @Test
    public void beanDataOrBodyCodeReachTheListener() throws Exception {
        // Registering with "Amy01" and logging in with "amy01" shows that passports are matched
        // regardless of case; the uid from registration is compared with the uid from the login.
        raw(HttpService.getInstance().RegisLogin(login("Amy01", "pw123456")));
        String uid = new JSONObject(next()).getJSONObject("data").getString("uid");

        // On success the listener receives the bean's data, not the whole reply, which is why it
        // parses straight into a User.
        bean(HttpService.getInstance().PassLogin(login("amy01", "pw123456")), false);
        User user = new Gson().fromJson(next(), User.class);
        assertEquals(uid, user.getUid());
        assertFalse(user.getToken().isEmpty());
        // a failing body code: onError(int,String) gets the HTTP status and the server's text
        bean(HttpService.getInstance().PassLogin(login("amy01", "wrong")), true);
        assertEquals("code 200 帳號或密碼錯誤", next());
        // YLoginView's token login reads onError(Throwable): "4400" + text, then blanks the token
        bean(HttpService.getInstance().TokenLongin("stale", new HashMap<>()), false);
        assertEquals("error 4400登入已失效，請重新登入", next());
        // SDKMatrix.createOrder opens the account centre on code 5010
        server.failNext("/account/login/passport", 5010, "請先綁定帳號");
        bean(HttpService.getInstance().PassLogin(login("amy01", "pw123456")), true);
        assertEquals("code 5010 請先綁定帳號", next());
    }

    @Test
    public void rawEndpointGivesTheWholeReply() throws Exception {
        raw(HttpService.getInstance().RegisLogin(login("Bob01", "pw123456")));
        JSONObject reply = new JSONObject(next());
        assertEquals("success", reply.getString("status"));
        assertEquals("bob01", new Gson().fromJson(reply.getString("data"), User.class).getPassport());

        raw(HttpService.getInstance().RegisLogin(login("bob01", "other123")));
        reply = new JSONObject(next());
        assertEquals("fail", reply.getString("status"));
        // The failed reply still comes to onSucceed as text, because raw endpoints do not inspect
        // the status; the caller has to read status, code and msg itself.
        assertTrue(reply.getInt("code") != 200 && reply.getInt("code") != 2000);
        assertEquals("帳號已存在", reply.getString("msg"));
        assertTrue(reply.has("data"));
    }

    @Test
    public void serverDownIsRetriedThenReportedAsTimeout() throws Exception {
        // With the server down the request fails, RetryWhenNetwork logs under the "NET" tag and
        // waits; once that log appears the server is restarted, and a later retry succeeds.
        AccountServer.stop();
        raw(HttpService.getInstance().RegisLogin(login("cat01", "pw123456")));
        waitFor(() -> !ShadowLog.getLogsForTag("NET").isEmpty());
        AccountServer.start();
        assertEquals("success", new JSONObject(next()).getString("status"));

        AccountServer.stop();
        // The bean endpoint is not retried here, and the failure reaches onError(Throwable) as the
        // timeout text.
        bean(HttpService.getInstance().PassLogin(login("cat01", "pw123456")), false);
        // SDKMatrix.requestInitData turns this text into onInitFailed(-1001)
        assertEquals("error 請求超時", next());
    }

    /**
     * Builds the form fields the login and register endpoints take.
     */
    private static HashMap<String, Object> login(String passport, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        map.put("password", password);
        return map;
    }

    /** A listener as the callers write it; readsCode = it overrides onError(int,String). */
    private <T> HttpSubscriber<T> subscriber(final boolean readsCode) {
        return new HttpSubscriber<>(new SimpleNetResponseListener<T>() {
            @Override
            public void onSucceed(T data, String method) {
                events.add(data instanceof String ? (String) data : new Gson().toJson(data));
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e.getMessage());
            }

            @Override
            public void onError(int code, String msg) {
                if (readsCode) {
                    events.add("code " + code + " " + msg);
                } else {
                    super.onError(code, msg);
                }
            }
        });
    }

    /**
     * ConvertSchedulers supplies the scheduling and turns body codes into onError calls; the
     * subscriber only records what it is given.
     */
    private <T> void bean(Observable<Response<BaseBean<T>>> call, boolean readsCode) {
        call.compose(new ConvertSchedulers<T>()).subscribe(subscriber(readsCode));
    }

    /** The String endpoints are scheduled by hand at every call site, as here. */
    private void raw(Observable<String> call) {
        // The true flag passed to observeOn delays errors, so an error reaches the main thread
        // only after any values already queued.
        call.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork()).subscribe(subscriber(false));
    }

    /**
     * Each poll advances the clock by 3 s, so a pending 3 s retry fires on the first poll and a 6
     * s one on the second. The returned event is removed, so successive calls read events in the
     * order they arrived.
     */
    private String next() {
        waitFor(() -> {
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            return !events.isEmpty();
        });
        return events.remove(0);
    }
}
