/*
 * Robolectric tests that drive the app through JSBridge as the game script would, then check what
 * the analytics stubs and the local AccountServer recorded. The first test runs a whole session:
 * init, registration on the login screen, a role report, a store purchase, a heartbeat period and
 * moving to the background. It then splits the server's collected bodies into event batches and
 * client log lines. The second test checks that registering and then logging in with the same
 * account give one sign-up and one login on Firebase, with only the register event on Adjust.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.reyun.tracking.sdk.Tracking;
import com.valvavia.analytics.android.sdk.HeartBeatManagerN;
import com.welbevo.stsdk.login.activity.YLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lyhx.AppTestBase;
import lyhx.JSBridge;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics events reach the configured collectors; ReYun, Adjust and Firebase hear logins and purchases. */
public class AnalyticsTest extends AppTestBase {

    /**
     * Type-2 role report. Role r9, name Hero and server 1001 are what the heartbeat and ReYun
     * assertions look for.
     */
    private static final String ROLE = "{\"type\":2,\"roleID\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"serverID\":\"1001\","
            + "\"serverName\":\"S1\",\"moneyNum\":0,\"vip\":\"0\",\"finishedLv\":\"1\",\"roleGender\":\"1\",\"power\":\"10\","
            + "\"partyId\":\"\",\"partyName\":\"\",\"partyMasterId\":\"\",\"partyMasterName\":\"\"}";
    /**
     * Order g1 at price 6 for role r9. The order id appears in the ReYun payment call and the
     * price in the Adjust revenue.
     */
    private static final String PAY = "{\"order_id\":\"g1\",\"product_id\":\"p6\",\"product_name\":\"Gems\",\"role_id\":\"r9\","
            + "\"role_name\":\"Hero\",\"role_level\":3,\"server_code\":\"1001\",\"server_name\":\"S1\",\"extension\":\"\","
            + "\"timestamp\":\"1\",\"sign\":\"s\",\"price\":6}";

    /**
     * The recorders are static and outlive a test, so each test clears them and resets the server
     * first.
     */
    @Before
    public void server() {
        AccountServer.start().reset();
        Adjust.TRACKED.clear();
        FirebaseAnalytics.LOGGED.clear();
        Tracking.CALLS.clear();
        // the heartbeat lives for the process: a new process starts with it stopped
        HeartBeatManagerN.getInstance().stop();
    }

    /**
     * Returns the first recorded Adjust event with this token, or null. It scans a copy of the
     * list.
     */
    private static AdjustEvent tracked(String token) {
        for (AdjustEvent event : new ArrayList<>(Adjust.TRACKED)) {
            if (event.eventToken.equals(token)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void loginRoleAndPayEventsReachTheHostsSet() throws Exception {
        startApp(); // the collector and client-log addresses come from the app's config
        // Waiting for init makes sdkLogin open the login screen at once instead of being held
        // until init finishes.
        waitFor(() -> activity.isSdkInited);
        JSBridge.sdkLogin();
        idle();
        // The login activity is built from the intent MainActivity actually started, so it gets
        // the same extras.
        ActivityController<YLoginActivity> login = Robolectric.buildActivity(YLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // A passport built from nanoTime in base 36 is new on every run. register's result is JSON
        // holding the new uid.
        String uid = new JSONObject(register(login.get(), "a" + Long.toString(System.nanoTime(), 36), "Pass#1234")).getString("uid");
        login.pause().stop().destroy(); // the login screen closes
        JSBridge.reportData(ROLE);
        // Primes the billing stub with purchase GPA.1 and token tok1 before pay runs.
        BillingClient.setNextPurchaseForTest("GPA.1", "tok1");
        JSBridge.pay(PAY);
        // pur001 is the Adjust purchase token; its revenue must equal the order price of 6.
        waitFor(() -> tracked("pur001") != null);
        assertEquals(6.0, tracked("pur001").revenue, 0);
        assertEquals("USD", tracked("pur001").currency); // the currency of the YFY init info
        assertEquals("purchase", FirebaseAnalytics.LOGGED.get(FirebaseAnalytics.LOGGED.size() - 1).first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // one heartbeat period
        controller.pause().stop(); // to the background: the cached events go out

        List<JSONObject> events = new ArrayList<>();
        List<String> logs = new ArrayList<>();
        // Each poll rebuilds both lists from everything the server has collected, so they are
        // cleared first. Bodies starting with '[' are event batches; any other body is one log
        // object with a content field.
        waitFor(() -> {
            events.clear();
            logs.clear();
            try {
                for (String body : AccountServer.start().collected()) {
                    if (body.startsWith("[")) {
                        JSONArray batch = new JSONArray(body);
                        for (int i = 0; i < batch.length(); i++) {
                            events.add(batch.getJSONObject(i));
                        }
                    } else {
                        logs.add(new JSONObject(body).getString("content"));
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // client log lines go out one at a time behind any still queued, so they may come after the events
            return events.stream().anyMatch(e -> e.optString("properties").contains("r9")) && logs.toString().contains("谷歌支付成功");
        });
        // The appstart event must carry the app id, the channel, a non-empty device id and the
        // area code in extend_fields.
        JSONObject start = events.stream().filter(e -> e.optString("event").equals("appstart")).findFirst().get();
        assertEquals("10001", start.getString("pid"));
        assertEquals("TIDEGAMESGOOGLE", start.getString("channel"));
        assertTrue(start.getString("dev_id").length() > 0);
        assertTrue(start.getString("extend_fields").contains("account_area_code"));
        // The first event whose properties mention r9 must be a heartbeat, with both business_id
        // and login_id equal to the registered uid.
        JSONObject heart = events.stream().filter(e -> e.optString("properties").contains("r9")).findFirst().get();
        assertEquals("appheart", heart.getString("event"));
        assertEquals(uid, heart.getString("business_id"));
        assertEquals(uid, heart.getString("login_id"));
        // event_properties is a JSON string nested inside properties, so it is parsed a second
        // time.
        JSONObject role = new JSONObject(heart.getJSONObject("properties").getString("event_properties"));
        assertEquals("Hero", role.getString("player_role_name"));
        assertEquals("1001", role.getString("player_server_id"));
        assertTrue(logs.contains("註冊成功1"));
        assertTrue(logs.toString().contains("谷歌支付成功"));
        // ReYun hears the register, the type-2 role report and the paid order
        assertTrue(Tracking.CALLS.contains("setRegisterWithAccountID:" + uid));
        assertTrue(Tracking.CALLS.contains("setEvent:event_1,{param1=" + uid + "}"));
        // ReYun gets this order in CNY, while Adjust got USD for the same purchase.
        assertTrue(Tracking.CALLS.contains("setPayment:g1,TIDEGAMESGOOGLE,CNY,6.0"));
    }

    @Test
    public void adjustAndFirebaseHearRegisterAndLogin() throws Exception {
        String passport = "b" + Long.toString(System.nanoTime(), 36);
        String uid = new JSONObject(register(openLogin(), passport, "Pass#1234")).getString("uid");
        assertTrue(tracked("reg001") != null);
        // The first Firebase log after registering is sign_up, keyed by the new uid.
        assertEquals("sign_up", FirebaseAnalytics.LOGGED.get(0).first);
        assertEquals(uid, FirebaseAnalytics.LOGGED.get(0).second.getString("item_id"));

        // the same account again: a login, not a register
        JSBridge.logout();
        idle();
        // The last sdkLogin callback is kept so the wait below can tell when a new login result
        // arrives.
        String before = lastCallback("sdkLogin");
        Activity again = nextScreen(activity);
        ((TextView) view(again, "login_layout_login_user_user_edit")).setText(passport);
        ((TextView) view(again, "login_layout_login_user_psd_edit")).setText("Pass#1234");
        view(again, "login_layout_login_user_login_btn").performClick();
        waitFor(() -> !before.equals(lastCallback("sdkLogin")));
        assertEquals("login", FirebaseAnalytics.LOGGED.get(1).first);
        // Adjust still holds only reg001, so logging in adds no Adjust event.
        assertEquals(1, Adjust.TRACKED.size());
    }
}
