/*
 * End-to-end tests of SDK init, the login screens, saved accounts, third-party sign-in, logout,
 * exit and role reports, run against the account server. Each test starts the app from scratch and
 * presses views by resource name, then reads what the app sent back through
 * ExportJavaFunction.callbacks(). Most helpers first record how many callbacks exist with sent(),
 * then act, then use awaitCallback to wait for the first matching callback after that count, so
 * older answers are never mistaken for new ones. logout also returns the login screen that the
 * main activity starts afterwards.
 */
package lyhx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.YGamesSDK;
import com.selvabex.sdk.platform.YFYPlatform;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.widget.progress.STProgressDialog;
import com.welbevo.stsdk.exit.activity.ExitActivity;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import eldetia.game.browser.ExportJavaFunction;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, login and the game's account calls, end to end against the account server. */
public class LoginTest extends AppTestBase {

    /**
     * Meets the password rules the register screen enforces; the harmless-mistakes test checks the
     * 8-16 length message.
     */
    private static final String PASSWORD = "Pass#1234";

    @Before
    public void server() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a phone: no field has focus until tapped
        AccountServer.start();
        // No Google account and no Facebook token by default, so a sign-in attempt is cancelled
        // unless a test sets one.
        GoogleSignIn.setAccountForTest(null, null, null, null);
        LoginManager.setAccessTokenForTest(null, null);
    }

    // ---- SDK init ----

    @Test
    public void initSignsAndAnswersPendingCalls() {
        // While this block holds the lock, getServerListId answers -100 and sdkLogin opens no
        // screen. Once init is answered after the block, the waiting calls complete: a "1"
        // callback for getServerListId and a start of YLoginActivity.
        synchronized (AccountServer.start()) { // the server answers Init only after this block
            startApp();
            assertEquals("-100", JSBridge.getServerListId());
            JSBridge.sdkLogin();
            idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        waitFor(() -> activity.isSdkInited);
        assertEquals("1", lastCallback("getServerListId"));
        assertEquals(YLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedInitReachesTheGameAs54() throws Exception {
        // The secret must be changed before startApp, because the init request is signed during
        // start.
        config("YFY_APP_SECRET", "not-the-secret"); // the server refuses the sign
        startApp();
        // Counting from 0 takes the first sdkLogin callback since start, which here is the init
        // failure sent to the game as code 54.
        JSONObject refused = new JSONObject(awaitCallback("sdkLogin", 0));
        assertEquals(54, refused.getInt("code"));
        assertTrue(refused.getString("msg").endsWith(":伺服器異常"));
        assertFalse(activity.isSdkInited);
    }

    @Test
    public void initWithTheServerDownReachesTheGameAs54() throws Exception {
        // With no server, the request times out, and the message asserted below is the timeout
        // code and its text.
        AccountServer.stop();
        startApp();
        JSONObject refused = new JSONObject(awaitCallback("sdkLogin", 0));
        assertEquals(54, refused.getInt("code"));
        assertEquals("-1001:請求超時", refused.getString("msg"));
    }

    // ---- login screen ----

    @Test
    public void registerNewPassportAccount() throws Exception {
        // The registered user JSON must match both the saved token and the UserManager user.
        JSONObject user = new JSONObject(loginNewUser());
        assertEquals("register", user.getString("login_type"));
        assertEquals(user.getString("token"), SharePreferenceManager.getInstance(activity).getToken());
        assertEquals(user.getString("uid"), UserManager.getInstance(activity).getUser().getUid());
        // the server's allow hours (20 to 21 o'clock) are the play window CountdownUtil checks
        assertFalse(limitedAt(20));
        // limitedAt(20) is false and limitedAt(21) is true, so the window includes 20 o'clock and
        // ends at 21.
        assertTrue(limitedAt(21));
    }

    @Test
    public void passportAndPasswordLogin() throws Exception {
        JSONObject registered = new JSONObject(loginNewUser());
        Activity login = logout(JSBridge::logout);
        // After logout, the login screen has the last passport filled in.
        assertEquals(registered.getString("passport"), text(login, "login_layout_login_user_user_edit"));
        view(login, "login_layout_login_user_psd_edit").requestFocus(); // typing a password means password login
        type(login, "login_layout_login_user_psd_edit", PASSWORD);
        JSONObject user = new JSONObject(click(login, "login_layout_login_user_login_btn"));
        assertEquals(registered.getString("uid"), user.getString("uid"));
        assertEquals("login", user.getString("login_type"));
        // A password login issues a new token; the uid and passport stay the same.
        assertNotEquals(registered.getString("token"), user.getString("token"));
    }

    @Test
    public void visitorRegistersThenLogsInAgain() throws Exception {
        Activity login = openLogin();
        view(login, "login_layout_login_up_visitor").performClick();
        // The visitor button fills in a generated passport, which is read here so it can be
        // compared later.
        String passport = text(login, "login_layout_register_user_edit");
        view(login, "login_layout_register_login_btn").performClick();
        // The pact box is left unticked, so the register button shows an agreement dialog before
        // sending anything.
        Dialog agreement = ShadowDialog.getLatestDialog(); // asked once the box is left unticked
        // Counted before confirming, so only the registration that the confirm triggers is
        // awaited.
        int sent = sent();
        agreement.findViewById(ResourceUtil.getId(login, "dialog_agreement_confirm")).performClick();
        JSONObject user = new JSONObject(awaitCallback("sdkLogin", sent));
        assertEquals(passport, user.getString("passport"));
        assertEquals("register", user.getString("login_type"));

        login = logout(JSBridge::logout);
        view(login, "login_layout_login_up_visitor").performClick();
        // The same visitor passport is offered again after logout.
        assertEquals(passport, text(login, "login_layout_register_user_edit"));
        ((CheckBox) view(login, "login_layout_register_pact_cbx")).setChecked(true);
        // With the box ticked there is no dialog, and the existing visitor logs in instead of
        // registering.
        JSONObject again = new JSONObject(click(login, "login_layout_register_login_btn"));
        assertEquals(user.getString("uid"), again.getString("uid"));
        assertEquals("login", again.getString("login_type"));
    }

    // ---- saved accounts ----

    @Test
    public void savedAccountLogsInByTokenUntilTheServerRefusesIt() throws Exception {
        JSONObject registered = new JSONObject(loginNewUser());
        Activity login = logout(JSBridge::logout);
        // With the password field left empty, the login button uses the saved token, and the same
        // token comes back.
        JSONObject byToken = new JSONObject(click(login, "login_layout_login_user_login_btn"));
        assertEquals(registered.getString("token"), byToken.getString("token"));

        login = logout(JSBridge::logout);
        // Only the next token check fails, with the server's invalid-token code.
        AccountServer.start().failNext("/account/token/check", AccountServer.TOKEN_INVALID, "登入已失效，請重新登入");
        view(login, "login_layout_login_user_login_btn").performClick();
        waitFor(() -> "登入已失效，請重新登入".equals(toast()));
        // The refused token clears the password field, so a password must be typed to log in
        // again.
        assertEquals("", text(login, "login_layout_login_user_psd_edit"));
        type(login, "login_layout_login_user_psd_edit", PASSWORD);
        JSONObject user = new JSONObject(click(login, "login_layout_login_user_login_btn"));
        assertEquals(registered.getString("uid"), user.getString("uid"));
        assertNotEquals(registered.getString("token"), user.getString("token"));
    }

    @Test
    public void savedAccountCanBeDeleted() throws Exception {
        loginNewUser();
        String second = "s" + Long.toString(System.nanoTime(), 36);
        // A second account is registered from the login screen that comes back after the first
        // logout.
        register(logout(JSBridge::logout), second, PASSWORD);
        Activity login = logout(JSBridge::logout);
        view(login, "login_layout_login_user_account_img").performClick();
        ListView list = view(login, "login_layout_quick_spinner_listView");
        assertEquals(3, list.getAdapter().getCount()); // the newest first, then every saved account
        // Row 2 of the three is deleted, then the confirm dialog is accepted.
        list.getAdapter().getView(2, null, list).findViewById(ResourceUtil.getId(login, "login_item_delete")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(login, "dialog_delete_confirm")).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // The remaining newest account, the second one, is what the user field shows.
        assertEquals(second, text(login, "login_layout_login_user_user_edit"));
    }

    // ---- Facebook and Google ----

    @Test
    public void facebookAndGoogleLoginThroughTheStandIns() throws Exception {
        Activity login = openLogin();
        view(login, "login_layout_login_up_facebook").performClick();
        // With no token set, the result comes back as cancelled: the toast below shows and the
        // game gets no sdkLogin.
        deliver(login);
        assertEquals("授權取消", toast());
        assertNull(lastCallback("sdkLogin"));

        // With a token, the same button registers a new account.
        LoginManager.setAccessTokenForTest("fb-token-1", "fb-1");
        view(login, "login_layout_login_up_facebook").performClick();
        JSONObject fb = new JSONObject(answer(login));
        assertEquals("register", fb.getString("login_type"));

        login = logout(JSBridge::logout);
        GoogleSignIn.setAccountForTest("g-1", "g1@example.com", "G One", "g-token-1");
        view(login, "login_layout_login_up_google").performClick();
        JSONObject google = new JSONObject(answer(login));
        assertEquals("register", google.getString("login_type"));
        // Facebook and Google identities map to different uids.
        assertNotEquals(fb.getString("uid"), google.getString("uid"));
    }

    @Test
    public void facebookAndGoogleUsersLogOutThroughAnyContext() throws Exception {
        // the SDK's logout takes any Context
        Runnable byAppContext = () -> STSDK.getInstance().doLogout(activity.getApplicationContext());
        Activity login = openLogin();
        LoginManager.setAccessTokenForTest("fb-token-2", "fb-2");
        view(login, "login_layout_login_up_facebook").performClick();
        answer(login);
        login = logout(byAppContext);
        assertNull(UserManager.getInstance(activity).getUser());
        GoogleSignIn.setAccountForTest("g-2", "g2@example.com", "G Two", "g-token-2");
        view(login, "login_layout_login_up_google").performClick();
        answer(login);
        logout(byAppContext);
        assertNull(UserManager.getInstance(activity).getUser());
    }

    @Test
    public void facebookTappedTwiceLeavesNoSpinnerOnceCancelled() throws Exception {
        Activity login = openLogin();
        view(login, "login_layout_login_up_facebook").performClick();
        // Both taps start a sign-in for a result, so two results are delivered below.
        view(login, "login_layout_login_up_facebook").performClick(); // a second tap before the first answer
        deliver(login);
        deliver(login);
        // After both cancellations, no progress dialog may still be showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof STProgressDialog && shown.isShowing());
        }
    }

    // ---- logout, reload, switch account, exit ----

    @Test
    public void logoutReloadAndSwitchAccountTellTheGame() throws Exception {
        // Covers three routes out of a session: the bridge's logout and reload and the platform's
        // switchLogin. Each must send an empty logout callback and bring the login screen back.
        loginNewUser();
        Activity login = logout(JSBridge::logout);
        assertNull(UserManager.getInstance(activity).getUser());
        assertFalse(UserManager.getInstance(activity).hasLogin());
        click(login, "login_layout_login_user_login_btn");
        login = logout(JSBridge::reload);
        click(login, "login_layout_login_user_login_btn");
        logout(() -> YFYPlatform.getInstance().switchLogin());
        assertNull(UserManager.getInstance(activity).getUser());
    }

    @Test
    public void exitAsksThenTheGameGets36() {
        startApp();
        activity.onBackPressed();
        Activity exit = nextScreen(activity);
        assertTrue(exit instanceof ExitActivity);
        // The left button only closes the exit screen; the game keeps running.
        view(exit, "exit_left_btn").performClick();
        assertTrue(exit.isFinishing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = nextScreen(activity);
        view(exit, "exit_right_btn").performClick();
        // The looper is advanced 500 ms so that work posted with a delay after the right button
        // runs and finishes the main activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    // ---- role report and real name ----

    @Test
    public void reportDataAndRealNameAnswers() throws Exception {
        loginNewUser();
        // A full role report of type 3, as the script sends it.
        String report = "{\"type\":3,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverID\":\"1001\","
                + "\"serverName\":\"S1\",\"moneyNum\":10,\"vip\":\"1\",\"finishedLv\":\"2\",\"roleGender\":\"1\",\"power\":\"99\","
                + "\"partyId\":\"p1\",\"partyName\":\"P\",\"partyMasterId\":\"m1\",\"partyMasterName\":\"M\"}";
        JSBridge.reportData(report);
        idle();
        assertEquals(3, YGamesSDK.getInstance().getStGameRoleInfo().getDataType());
        // a time the script sends as a fractional number is still a report
        JSBridge.reportData(report.replace("\"type\":3", "\"type\":5").replace("\"moneyNum\":10", "\"moneyNum\":10,\"roleCreateTime\":1700000000.5"));
        idle();
        assertEquals(5, YGamesSDK.getInstance().getStGameRoleInfo().getDataType());

        int sent = sent();
        YFYPlatform.getInstance().queryAntiAddiction(); // the server is asked: this account has no real name
        JSONObject answer = new JSONObject(awaitCallback("sdkLogin", sent));
        // Code 29 carries a nested JSON string whose adult field is 0 for an account without a
        // real name.
        assertEquals(29, answer.getInt("code"));
        assertEquals(0, new JSONObject(answer.getString("msg")).getInt("adult"));
    }

    // ---- harmless mistakes ----

    @Test
    public void harmlessMistakesAreToldAndNothingIsSent() throws Exception {
        Activity login = openLogin();
        // The login button starts disabled while the fields are empty.
        assertFalse(view(login, "login_layout_login_user_login_btn").isEnabled());
        type(login, "login_layout_login_user_user_edit", "abcd");
        view(login, "login_layout_login_user_login_btn").performClick(); // still disabled; the screen checks again
        // With the passport typed but no password, the toast begins with the password hint.
        assertTrue(toast().startsWith(ResourceUtil.getString(login, "login_psd_hint")));
        // Two characters are below the 4-20 length that the toast names.
        type(login, "login_layout_login_user_user_edit", "ab");
        type(login, "login_layout_login_user_psd_edit", PASSWORD);
        view(login, "login_layout_login_user_login_btn").performClick();
        assertTrue(toast().startsWith("帳號長度為4-20位"));

        view(login, "login_layout_login_user_reg_text").performClick();
        type(login, "login_layout_register_user_edit", "abcde");
        // A three-character password fails the 8-16 rule on the register screen.
        type(login, "login_layout_register_psd_edit", "abc");
        view(login, "login_layout_register_login_btn").performClick();
        assertTrue(toast().startsWith("密碼必須為8-16位"));
        // None of the rejected inputs sent anything to the game.
        assertNull(lastCallback("sdkLogin"));

        // With no active network, sdkLogin answers the game at once with code -1009.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JSBridge.sdkLogin();
        idle();
        assertEquals(-1009, new JSONObject(lastCallback("sdkLogin")).optInt("code"));
    }

    // ---- helpers ----

    /** The game logs out one way or another: it is told, and the login screen comes back. */
    private Activity logout(Runnable how) {
        int sent = sent();
        how.run();
        idle();
        // Every logout route must send an empty value for logout after the snapshot.
        assertEquals("", awaitCallback("logout", sent));
        // The login screen is the next activity the main activity started.
        return nextScreen(activity);
    }

    /** Taps the button and returns what the game got next. */
    private static String click(Activity screen, String name) {
        int sent = sent();
        view(screen, name).performClick();
        return awaitCallback("sdkLogin", sent);
    }

    /** The Facebook / Google screen started for a result answers (the stand-in decides what). */
    private static void deliver(Activity login) {
        // Takes the pending start-for-result and answers RESULT_OK with an empty Intent; the code
        // receiving the result decides whether that means success or cancel.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** As deliver, then what the game got. */
    private static String answer(Activity login) {
        int sent = sent();
        deliver(login);
        return awaitCallback("sdkLogin", sent);
    }

    private static int sent() {
        return ExportJavaFunction.callbacks().size();
    }

    /** The first value sent to the script for this method after the first {@code from} callbacks. */
    private static String awaitCallback(String method, int from) {
        // A one-element array, because the lambda can only capture effectively final locals.
        String[] found = new String[1];
        waitFor(() -> {
            List<String[]> all = ExportJavaFunction.callbacks();
            for (int i = from; i < all.size() && found[0] == null; i++) {
                // A non-matching entry leaves found[0] null, so the scan goes on; the first match
                // ends it.
                found[0] = all.get(i)[1].equals(method) ? all.get(i)[2] : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Activity screen, String name, String value) {
        ((TextView) view(screen, name)).setText(value);
    }

    private static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    /** The text of the SDK's last toast (its own layout). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Reads the SDK's own toast_msg view; null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(ResourceUtil.getId(RuntimeEnvironment.getApplication(), "toast_msg"))).getText().toString();
    }

    /** CountdownUtil.isLimit with the device clock showing this hour. */
    private static boolean limitedAt(int hour) {
        TimeZone zone = TimeZone.getDefault();
        int utc = LocalTime.now(ZoneOffset.UTC).getHour();
        // Picks an offset that makes local time show the given hour. With UTC hour 3 and hour 20:
        // (20 - 3 + 36) % 24 - 12 = -7, and 3 - 7 is 20 o'clock the day before. The +36 keeps the
        // dividend positive, and offsets stay within -12 to +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour - utc + 36) % 24 - 12)));
        try {
            return CountdownUtil.getInstance().isLimit();
        } finally {
            // The default zone is restored even if isLimit throws, so later tests see the real
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Sets a value of the developer config, as a build with another config would have it. */
    private static void config(String key, String value) throws Exception {
        // Writes into the private Properties that YFYSDK's SDKParams reads its settings from.
        Field configs = SDKParams.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Properties) configs.get(YFYSDK.getInstance().getSDKParams())).setProperty(key, value);
    }
}
