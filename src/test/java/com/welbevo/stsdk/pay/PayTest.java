/*
 * Drives the game's JSBridge.pay call end to end, with AccountServer recording orders and notices
 * and BillingClient's test hooks deciding the outcome of the billing sheet. Results that the game
 * receives are read back from ExportJavaFunction.callbacks() through pays() and resultAfter(),
 * which ignore results that came before a mark and the code 40 notices. The Google-channel tests
 * check order status on the server, acknowledge and consume, the local order cache and the
 * analytics event. The other-channel tests walk the screens by hand: the method chooser, then
 * CreateOrderActivity, then HtmlActivity, and results are passed back with receiveResult. Further
 * tests cover refused orders answered through an information dialog, the coupon picker and inputs
 * that are dropped without an order.
 */
package com.welbevo.stsdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.activity.CouponActivity;
import com.welbevo.stsdk.pay.activity.CreateOrderActivity;
import com.welbevo.stsdk.pay.activity.YOrderAppPayActivity;
import com.welbevo.stsdk.pay.model.CouponBean;
import com.welbevo.stsdk.widget.dialog.InformationDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import eldetia.game.browser.ExportJavaFunction;
import lyhx.AppTestBase;
import lyhx.JSBridge;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's pay call through the account server, the billing stand-in and the pay screens. */
public class PayTest extends AppTestBase {

    private AccountServer server;
    private JSONObject user;
    private String uid;

    /**
     * Billing state is reset along with the server so that purchases, acknowledged tokens and
     * consumed tokens from one test do not show up in the next.
     */
    @Before
    public void server() {
        server = AccountServer.start();
        server.reset();
        BillingClient.resetForTest();
    }

    private void login() throws Exception {
        // loginNewUser returns the user JSON; its uid and passport are compared later with the
        // fields on the server's order.
        user = new JSONObject(loginNewUser());
        uid = user.getString("uid");
    }

    /** The game's pay JSON (what the script hands JSBridge.pay). */
    private static JSONObject order(String gameOrderId) throws Exception {
        // price 6 comes back in the result as currencyAmount "6", and role_level 12 reaches the
        // server order as "12".
        return new JSONObject().put("order_id", gameOrderId).put("product_id", "gem_60").put("product_name", "60 Gems")
                .put("role_id", "r1").put("role_name", "Hero").put("role_level", 12).put("server_code", "s1")
                .put("server_name", "S1").put("extension", "{}").put("timestamp", "1700000000")
                .put("sign", "game-sign").put("price", 6);
    }

    private static String newId() {
        // nanoTime keeps game order ids unique across pays, so serverOrder can find exactly the
        // order each pay created.
        return "G" + System.nanoTime();
    }

    /** Every "pay" result the game got, oldest first. */
    private static List<String> pays() {
        // Keeps only the callbacks whose class is JSBridge and whose method is "pay", and takes
        // their payload from the third element.
        List<String> list = new ArrayList<>();
        for (String[] c : ExportJavaFunction.callbacks()) {
            if (c[0].equals(JSBridge.class.getName()) && c[1].equals("pay")) {
                list.add(c[2]);
            }
        }
        return list;
    }

    /** Like waitFor, but lets the main looper's clock run too (consume waits 1 s, repairs 3 s). */
    private static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll runs the main looper 100 ms ahead, so delayed main-thread steps fire
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The first pay result after the first {@code mark} ones that is not 40 (the "extra flow" notice). */
    private static JSONObject resultAfter(int mark) throws Exception {
        // Matching is done on the raw text, so any payload containing "code":40 is skipped. For
        // example, with mark 1 and results [r0, {"code":40}, {"code":10}], the code 10 result is
        // returned.
        await(() -> pays().stream().skip(mark).anyMatch(p -> !p.contains("\"code\":40")));
        for (String p : pays().subList(mark, pays().size())) {
            if (!p.contains("\"code\":40")) {
                return new JSONObject(p);
            }
        }
        throw new AssertionError();
    }

    /**
     * Returns null when no server order carries this game order id, so the assertions that follow
     * fail on that null.
     */
    private JsonObject serverOrder(String gameOrderId) {
        for (JsonObject o : server.orders()) {
            if (o.get("game_order_id").getAsString().equals(gameOrderId)) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void googleChannelPay() throws Exception {
        login();
        // not paid in the billing sheet (the stand-in's default): the game hears "cancelled"
        String cancelled = newId();
        int mark = pays().size();
        JSBridge.pay(order(cancelled).toString());
        assertEquals(33, resultAfter(mark).getInt("code"));
        assertEquals("created", serverOrder(cancelled).get("status").getAsString());

        String paid = newId();
        // Makes the next billing flow end in a purchase with this order id and token.
        BillingClient.setNextPurchaseForTest("GPA.1", "tok-1");
        mark = pays().size();
        JSBridge.pay(order(paid).toString());
        JSONObject result = resultAfter(mark);
        assertEquals(10, result.getInt("code"));
        JSONObject msg = new JSONObject(result.getString("msg"));
        assertEquals(paid, msg.getString("transactionId"));
        assertEquals("6", msg.getString("currencyAmount"));
        // the order JSON YFYPlatform built carried the logged-in user and the game's fields
        JsonObject o = serverOrder(paid);
        assertEquals(uid, o.get("uid").getAsString());
        assertEquals(user.getString("passport"), o.get("passport").getAsString());
        assertEquals("12", o.get("role_level").getAsString());
        assertEquals("paid", o.get("status").getAsString());
        // The server's Google notice carries the purchase token and the server's own order id,
        // which ties the purchase to this order.
        JsonObject notice = server.googleNotices().get(0);
        assertEquals("tok-1", notice.get("token").getAsString());
        assertEquals(o.get("order_id").getAsString(), notice.get("order_id").getAsString());
        // Each list holds exactly this token, so the purchase was acknowledged once and consumed
        // once.
        assertEquals(Arrays.asList("tok-1"), BillingClient.ACKNOWLEDGED);
        assertEquals(Arrays.asList("tok-1"), BillingClient.CONSUMED);
        // each order is kept locally for the purchase report; the paid one is then cleared
        SharedPreferences local = RuntimeEnvironment.getApplication().getSharedPreferences("TideGame_OrderInfo", 0);
        await(() -> !local.contains(o.get("order_id").getAsString()));
        assertTrue(local.contains(serverOrder(cancelled).get("order_id").getAsString()));
        // The purchase analytics event is keyed by the game's order id, not by the server's order
        // id.
        assertTrue(FirebaseAnalytics.LOGGED.stream().anyMatch(e -> e.first.equals("purchase")
                && paid.equals(e.second.getString("transaction_id"))));
    }

    @Test
    public void refusedGoogleNoticeKeepsPurchaseForNextPay() throws Exception {
        login();
        String first = newId();
        BillingClient.setNextPurchaseForTest("GPA.2", "tok-2");
        // The server refuses the Google notice once, so the pay fails with code 11 and the
        // purchase is left unconsumed.
        server.failNext("/pay/notify/google", AccountServer.ERROR, "驗證失敗");
        int mark = pays().size();
        JSBridge.pay(order(first).toString());
        assertEquals(11, resultAfter(mark).getInt("code"));
        assertTrue(BillingClient.CONSUMED.isEmpty());
        // the next pay of that product delivers the owned purchase instead of charging again
        mark = pays().size();
        // The second pay is for the same product, so the unconsumed purchase is delivered against
        // the first order, and that order is the one marked paid.
        JSBridge.pay(order(newId()).toString());
        assertEquals(10, resultAfter(mark).getInt("code"));
        assertEquals("paid", serverOrder(first).get("status").getAsString());
        assertEquals(Arrays.asList("tok-2"), BillingClient.CONSUMED);
    }

    /**
     * Kept in fields so that the calling test can pass the check screen's result back to the
     * chooser.
     */
    private Activity chooser;
    private IntentForResult toCheck;

    /** Another channel: pay → the method chooser → MyCard → the check screen with the page left behind. */
    private Activity myCardCheckScreen(String gameOrderId, boolean payOnPage) throws Exception {
        login();
        // Clearing the Google-channel flag makes pay open the method chooser instead of the
        // billing sheet.
        Constants.isGoogleChannel = false;
        JSBridge.pay(order(gameOrderId).toString());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        chooser = nextScreen(activity);
        assertEquals(YOrderAppPayActivity.class, chooser.getClass());
        for (String row : new String[]{"ll_zfb", "ll_wx", "ll_google", "ll_mycard"}) {
            assertEquals(View.VISIBLE, view(chooser, row).getVisibility());
        }
        // MyCard is the option that starts selected, while the other options stay enabled.
        assertTrue(view(chooser, "order_pay_cb_mycard").isSelected());
        assertTrue(view(chooser, "order_pay_cb_wx").isEnabled());
        view(chooser, "order_pay_btn").performClick();
        await(() -> shadowOf(chooser).peekNextStartedActivityForResult() != null);
        toCheck = shadowOf(chooser).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the check screen is built from the
        // captured intent; on setup it immediately opens the page with request code 100.
        Activity check = Robolectric.buildActivity(CreateOrderActivity.class, toCheck.intent).setup().get();
        IntentForResult toPage = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(100, toPage.requestCode);
        Activity page = Robolectric.buildActivity(HtmlActivity.class, toPage.intent).setup().get();
        assertTrue(toPage.intent.getStringExtra("html_url").contains("deposit_order_id="));
        if (payOnPage) {
            // payOrder marks the server order as paid, in place of the user paying on the page.
            assertTrue(server.payOrder(serverOrder(gameOrderId).get("order_id").getAsString()));
        }
        page.finish();
        // The page's result is handed to the check screen by hand, after which the check screen
        // shows its pay-success and cancel buttons.
        shadowOf(check).receiveResult(toPage.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(View.VISIBLE, view(check, "create_order_ll").getVisibility());
        return check;
    }

    @Test
    public void otherChannelPaysWithMyCard() throws Exception {
        String id = newId();
        Activity check = myCardCheckScreen(id, true);
        int mark = pays().size();
        // The success button has the server confirm the order, so the game gets code 10 with its
        // own order id as transactionId.
        view(check, "create_order_pay_success_btn").performClick();
        JSONObject result = resultAfter(mark);
        assertEquals(10, result.getInt("code"));
        assertEquals(id, new JSONObject(result.getString("msg")).getString("transactionId"));
        assertTrue(check.isFinishing());
        // The check screen's result is passed back to the chooser, which then closes as well.
        shadowOf(chooser).receiveResult(toCheck.intent, shadowOf(check).getResultCode(), null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void unpaidMyCardOrderFails() throws Exception {
        String id = newId();
        Activity check = myCardCheckScreen(id, false);
        int mark = pays().size();
        // Cancelling an order that was never paid reports code 11 and leaves the server order
        // "created".
        view(check, "create_order_pay_cancel_btn").performClick();
        assertEquals(11, resultAfter(mark).getInt("code"));
        assertTrue(check.isFinishing());
        assertEquals("created", serverOrder(id).get("status").getAsString());
    }

    /** Pays, then answers the information dialog; returns what the game got. */
    private JSONObject refusedPay() throws Exception {
        // Capturing the previous dialog makes the await wait for a new InformationDialog rather
        // than one left over from an earlier pay.
        Dialog before = ShadowDialog.getLatestDialog();
        int mark = pays().size();
        JSBridge.pay(order(newId()).toString());
        await(() -> ShadowDialog.getLatestDialog() instanceof InformationDialog && ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No pay result is sent while the dialog is still showing; the game hears only after the
        // button is pressed.
        assertEquals(mark, pays().size());
        dialog.findViewById(ResourceUtil.getId(activity, "dialog_information_btn")).performClick();
        return resultAfter(mark);
    }

    @Test
    public void refusedOrderReachesGameAfterDialog() throws Exception {
        login();
        server.failNext("/pay/order/create", AccountServer.ERROR, "系統繁忙");
        JSONObject result = refusedPay();
        assertEquals(11, result.getInt("code"));
        // The game receives the server's message text unchanged.
        assertEquals("系統繁忙", result.getString("msg"));
        // 5010: the account must be bound first, so the account centre opens as well
        server.setRequireBindForPay(true);
        assertEquals(11, refusedPay().getInt("code"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YUserAccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.orders().isEmpty());
    }

    /**
     * Builds a coupon as the server stores it; use_flag differs between the two coupons the test
     * adds.
     */
    private static JsonObject coupon(String id, String title, String useFlag) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("ticket_name", title + id);
        c.addProperty("use_flag", useFlag);
        c.addProperty("des_show", "10");
        c.addProperty("validity_date", "2099-12-31");
        return c;
    }

    @Test
    public void couponPickerHandsBackChosenCoupon() throws Exception {
        login();
        server.addCoupon(uid, coupon("c1", "满减券", "0"));
        server.addCoupon(uid, coupon("c2", "折扣券", "1"));
        // the user's coupons as ServerUrl.UserCoupon gives them (no Api method reads it: the caller's part)
        String body;
        try (InputStream in = new URL(server.baseUrl() + "/account/getUserCoupon?uid=" + uid).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The reply's data.list is parsed straight into the Parcelable CouponBean list that
        // CouponActivity reads from its intent.
        ArrayList<CouponBean> list = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("data").get("list"), new TypeToken<ArrayList<CouponBean>>() { }.getType());
        Intent intent = new Intent(activity, CouponActivity.class).putParcelableArrayListExtra("couponList", list)
                .putExtra("index", -1);
        Activity picker = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        ListView lv = view(picker, "coupon_lv");
        assertEquals(2, lv.getAdapter().getCount());
        // Position 0 is disabled in the adapter, so only position 1 can be picked.
        assertFalse(lv.getAdapter().isEnabled(0));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        view(picker, "coupon_confirm").performClick();
        // Confirming closes the picker with result code 2001 and the chosen position as the
        // "index" extra.
        assertEquals(2001, shadowOf(picker).getResultCode());
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void harmlessMistakes() throws Exception {
        login();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the pay is stopped before any order, and a -1009 shows up on the
        // sdkLogin callback instead of a pay result; the original network is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        JSBridge.pay(order(newId()).toString());
        await(() -> lastCallback("sdkLogin").contains("-1009"));
        shadowOf(cm).setActiveNetworkInfo(network);
        JSONObject noSign = order(newId());
        // A pay without "sign" creates no server order and sends no pay result, as the two
        // assertions below show.
        noSign.remove("sign");
        JSBridge.pay(noSign.toString());
        idle();
        assertTrue(server.orders().isEmpty());
        assertTrue(pays().isEmpty());
        // the game can still pay afterwards
        JSBridge.pay(order(newId()).toString());
        // A mark of 0 is enough because the earlier pays sent no results; no purchase was set, so
        // this pay ends in code 33 after creating an order.
        assertEquals(33, resultAfter(0).getInt("code"));
        assertNotNull(server.orders().get(0));
    }
}
