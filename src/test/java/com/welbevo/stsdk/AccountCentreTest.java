/*
 * Runs the SDK's account features on Robolectric against the AccountServer stub: the floating ball
 * added through the window manager after login and its menu, the account centre with phone, Google
 * and Facebook binding, password change and account deletion, find-password, real-name
 * registration, and dialogs built directly. Tests drive views by string resource names through the
 * shared find, click, type and text helpers. Verification codes are read from the server's outbox,
 * and results are checked in views, toasts, game callbacks and the stub's account JSON. Each test
 * starts from a reset server, no stored uid and empty Google and Facebook test accounts. login()
 * records the new user's passport, and later server lookups use it as the key.
 */
package com.welbevo.stsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.JsonObject;
import com.selvabex.sdk.platform.YFYPlatform;
import com.welbevo.stsdk.findpsd.activity.YCheckBindActivity;
import com.welbevo.stsdk.findpsd.activity.YConfirmPsdActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.login.activity.YBindDefaultPhoneActivity;
import com.welbevo.stsdk.login.activity.YBindPhoneActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;
import com.welbevo.stsdk.widget.CircleTransform;
import com.welbevo.stsdk.widget.WeakPsdDialog;
import com.welbevo.stsdk.widget.dialog.*;
import com.welbevo.stsdk.widget.edit.VerifyEditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lyhx.AppTestBase;
import lyhx.JSBridge;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Float ball, account centre, find password, real name, from the app's start. */
public class AccountCentreTest extends AppTestBase {

    /**
     * Only these nine digits are typed. The country code picked in the dialog is prepended before
     * the server files the code, so sends are looked up as "852" + PHONE or "886" + PHONE.
     */
    private static final String PHONE = "912345678";
    private AccountServer server;
    /**
     * Set by login() and used as the key into server.account, so it must be called before uid() or
     * any account lookup.
     */
    private String passport;

    @Before
    public void server() {
        server = AccountServer.start();
        server.reset();
        Constants.setUid(""); // a new process has no logged-in user
        // With no test account, Google and Facebook sign-in come back empty. The bind tests rely
        // on this for their cancelled first attempt.
        GoogleSignIn.setAccountForTest(null, null, null, null);
        LoginManager.setAccessTokenForTest(null, null);
    }

    private void login() throws Exception {
        // loginNewUser returns the login callback's JSON text; only its passport is kept.
        passport = new JSONObject(loginNewUser()).getString("passport");
    }

    private String uid() {
        // Reads the stub's account object, so properties a test adds there are seen by both the
        // SDK and later asserts.
        return server.account(passport).get("uid").getAsString();
    }

    // ---- 1. float ball ----

    @Test
    public void floatBallShowsAfterLoginAndGoesAwayOnPauseAndLogout() throws Exception {
        startApp();
        waitFor(() -> activity.isSdkInited);
        // Init alone does not add the ball; it appears only after login.
        assertNull(ball());
        login();
        // items() taps the ball and returns its opened menu, which holds four item views.
        assertEquals(4, items().getChildCount());
        // Pausing the activity removes the ball window, and resuming adds it back.
        controller.pause();
        assertNull(ball());
        controller.resume();
        assertNotNull(ball());
        // The bridge logout removes the ball only after the main looper runs, hence the idle.
        JSBridge.logout();
        idle();
        assertNull(ball());
    }

    @Test
    public void floatBallFallsBackToPreloadJson() throws Exception {
        startApp();
        waitFor(() -> activity.isSdkInited);
        activity.getSharedPreferences("sdk_float_data", 0).edit().clear().commit(); // no init config stored
        login();
        ImageView image = ball().findViewById(ResourceUtil.getId(activity, "float_image"));
        waitFor(() -> image.getDrawable() != null); // preload.json's icon is loaded into the ball
        assertEquals(4, items().getChildCount());
    }

    @Test
    public void floatItemsOpenTheirScreens() throws Exception {
        login();
        floatItem("帳號");
        assertEquals(YUserAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        floatItem("聊天室");
        // The chat item opens a DragWebDialog, which stays under the service dialog opened next.
        assertTrue(dialog(DragWebDialog.class).isShowing());
        floatItem("客服"); // the service centre: each row opens its page
        Dialog service = dialog(ServiceCenterDialog.class);
        click(service, "login_layout_login_up_faq");
        // The FAQ row loads its page in a WebDialog over the service dialog.
        WebView faq = find(dialog(WebDialog.class), "webview");
        assertEquals(server.baseUrl() + "/page/qa", shadowOf(faq).getLastLoadedUrl());
        click(service, "login_layout_login_up_service");
        // The service row starts a screen with the uid and type=1 appended to the URL in the
        // html_url extra. The facebook row starts a view intent with the page as its data.
        assertEquals(server.baseUrl() + "/page/service?uid=" + uid() + "&type=1", shadowOf(activity).getNextStartedActivity().getStringExtra("html_url"));
        click(service, "login_layout_login_up_facebook");
        assertEquals(server.baseUrl() + "/page/facebook", shadowOf(activity).getNextStartedActivity().getDataString());
        click(service, "login_layout_login_up_discard");
        // The last row closes the service dialog, and the chat dialog beneath it is still showing.
        assertFalse(service.isShowing());
        assertTrue(dialog(DragWebDialog.class).isShowing());
        floatItem("切換");
        // Cancelling the switch keeps the user and the ball. Confirming it reports logout with an
        // empty string and removes the ball.
        click(dialog(SwitchAccountDialog.class), "dialog_delete_cancel");
        assertNotNull(ball());
        floatItem("切換");
        click(dialog(SwitchAccountDialog.class), "dialog_delete_confirm");
        assertEquals("", lastCallback("logout"));
        assertNull(ball());
    }

    // ---- 2. account centre ----

    @Test
    public void accountCentreBindsAPhoneWithTheCodeFromTheOutbox() throws Exception {
        login();
        Activity centre = openCentre();
        assertEquals(passport, text(centre, "float_current_account"));
        // A new user has none of the three rows marked as bound.
        assertFalse(bound(centre, "phone") || bound(centre, "google") || bound(centre, "facebook"));

        click(centre, "rl_float_bind_phone");
        Dialog bind = dialog(BindPhoneDialog.class);
        click(bind, "login_layout_country_code"); // the country list: pick the second entry
        // The country list opens in a popup window, so it is found through the application's
        // latest popup rather than in the dialog.
        ListView countries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(centre, "recycle_menu_list"));
        shadowOf(countries).performItemClick(1);
        assertEquals("+852", text(bind, "login_layout_find_psd_select_country_code"));
        String code = sendCode(bind, "852" + PHONE);
        // Types a code certain to be wrong: 000000, or 111111 when the sent code happens to be
        // 000000.
        type(bind, "login_layout_login_phone_code_edit", code.equals("000000") ? "111111" : "000000");
        click(bind, "findpds_confirm_btn");
        click(dialog(AgreementDialog.class), "dialog_agreement_confirm"); // the box was left unticked
        waitFor(() -> "驗證碼錯誤".equals(toast()));
        // Confirming the agreement ticks the box. The wrong code is then rejected with a toast and
        // the dialog stays open for the retry.
        assertTrue(((CheckBox) find(bind, "login_layout_register_pact_cbx")).isChecked());
        type(bind, "login_layout_login_phone_code_edit", code);
        click(bind, "findpds_confirm_btn");
        waitFor(() -> bound(centre, "phone"));
        assertEquals("綁定成功", toast());
        assertFalse(bind.isShowing());
        // The server stores the number with its country code, matching the key the code was sent
        // to.
        assertEquals("852" + PHONE, server.account(passport).get("phone").getAsString());
    }

    @Test
    public void modifyPasswordWithTheBoundPhone() throws Exception {
        login();
        // The phone is put on the stub account before the centre opens, so the centre loads it as
        // bound.
        server.account(passport).addProperty("phone", "886" + PHONE);
        Activity centre = openCentre();
        assertTrue(bound(centre, "phone"));
        click(centre, "rl_float_account_modify_password");
        Dialog verify = dialog(BindDefaultPhoneDialog.class);
        // The masked form is "+", the country code, four stars and the last five digits: 886 and
        // 912345678 give +886****45678.
        assertEquals("+886****45678", text(verify, "tv_default_phone"));
        // The verify dialog sends the code to the bound phone on its own as it opens, so the test
        // only waits for it.
        waitFor(() -> server.lastCode("886" + PHONE) != null);
        enterCode(find(verify, "et_verify"), server.lastCode("886" + PHONE));
        // A mismatched confirmation only shows a toast. The ModifyPasswordDialog stays showing, so
        // the next newPassword call finds it again.
        newPassword("New#12345", "New#54321");
        assertTrue(toast().contains("兩次輸入密碼不一致"));
        Dialog modify = newPassword("New#12345", "New#12345");
        // A successful change logs the user out. That closes both dialogs, finishes the centre and
        // removes the ball, as the asserts below check.
        waitFor(() -> "".equals(lastCallback("logout")));
        assertEquals("New#12345", server.account(passport).get("password").getAsString());
        assertFalse(modify.isShowing() || verify.isShowing());
        assertTrue(centre.isFinishing());
        assertNull(ball());
    }

    @Test
    public void modifyPasswordWithoutAPhoneBindsOneFirst() throws Exception {
        login();
        Activity centre = openCentre();
        click(centre, "rl_float_account_modify_password");
        // With no phone bound, a tip dialog comes first, and confirming it opens the bind dialog.
        click(dialog(ModifyPasswordTipDialog.class), "dialog_delete_confirm");
        Dialog bind = dialog(BindPhoneDialog.class);
        ((CheckBox) find(bind, "login_layout_register_pact_cbx")).setChecked(true);
        type(bind, "login_layout_login_phone_code_edit", sendCode(bind, "886" + PHONE));
        click(bind, "findpds_confirm_btn");
        waitFor(() -> bound(centre, "phone")); // the centre hears of the bind at once
        // After the bind, the ModifyPasswordDialog opens directly with no second code.
        newPassword("New#12345", "New#12345");
        waitFor(() -> "".equals(lastCallback("logout")));
        assertEquals("New#12345", server.account(passport).get("password").getAsString());
        assertFalse(bind.isShowing());
    }

    @Test
    public void facebookAndGoogleBindThenDeleteAndClose() throws Exception {
        login();
        Activity centre = openCentre();
        click(centre, "rl_float_bind_google");
        deliver(centre); // cancelled: nothing bound
        assertEquals("授權失敗", toast());
        // Sign-in now returns an account. The server stores its token, not its id, as googleId, as
        // the asserts below show.
        GoogleSignIn.setAccountForTest("g-7", "g7@example.com", "G", "g-token-7");
        click(centre, "rl_float_bind_google");
        deliver(centre);
        waitFor(() -> bound(centre, "google"));
        // Facebook likewise stores the access token as faceBookId.
        LoginManager.setAccessTokenForTest("fb-token-7", "fb-7");
        click(centre, "rl_float_bind_facebook");
        deliver(centre);
        waitFor(() -> bound(centre, "facebook"));
        JsonObject account = server.account(passport);
        assertEquals("g-token-7", account.get("googleId").getAsString());
        assertEquals("fb-token-7", account.get("faceBookId").getAsString());

        // Clears earlier starts so the check after cancelling sees only what the delete dialog
        // started.
        shadowOf(centre).clearNextStartedActivities();
        click(centre, "rl_float_account_delete");
        click(dialog(DeleteAccountDialog.class), "dialog_delete_cancel");
        assertNull(shadowOf(centre).getNextStartedActivity());
        click(centre, "rl_float_account_delete");
        click(dialog(DeleteAccountDialog.class), "dialog_delete_confirm"); // the service page does the deleting
        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/service?uid=" + uid() + "&type=5", web.getStringExtra("html_url"));
        // page_type 2 is passed along with the type=5 service URL.
        assertEquals(2, web.getIntExtra("page_type", 0));
        click(centre, "float_close");
        assertTrue(centre.isFinishing());
    }

    // ---- 3. find password ----

    @Test
    public void findPasswordNeedsABoundPhoneThenTheNewPasswordLogsIn() throws Exception {
        login();
        JSBridge.logout();
        idle();
        // Logout brings back the login screen, started from the game activity.
        Activity login = nextScreen(activity);
        click(login, "login_layout_login_user_find_text");
        Activity check = nextScreen(login);
        assertTrue(check instanceof YCheckBindActivity);
        // The passport is entered as the account name to look up.
        type(check, "findpds_new_psd_edit", passport);
        click(check, "findpds_confirm_btn"); // no phone bound yet: refused
        // The refusal is a toast that starts with the shown text, and no next screen is started.
        waitFor(() -> toast() != null && toast().startsWith("您沒有綁定可用於找回密碼的方式"));
        assertNull(shadowOf(check).getNextStartedActivity());
        // Once a phone is on the stub account, the same button passes the check without reopening
        // the screen.
        server.account(passport).addProperty("phone", "886" + PHONE);
        click(check, "findpds_confirm_btn");
        waitFor(check::isFinishing);
        Activity phone = nextScreen(check);
        assertTrue(phone instanceof YBindDefaultPhoneActivity);
        waitFor(() -> server.lastCode("886" + PHONE) != null);
        enterCode(find(phone, "et_verify"), server.lastCode("886" + PHONE));
        newPassword("New#12345", "New#12345");
        waitFor(phone::isFinishing);
        login = nextScreen(activity); // the game was logged out and the login screen is back: the old password fails, the new one works
        // The old password must now fail on the server.
        passwordLogin(login, "Pass#1234");
        waitFor(() -> "帳號或密碼錯誤".equals(toast()));
        String user = passwordLogin(login, "New#12345");
        assertEquals(passport, new JSONObject(user).getString("passport"));
    }

    // ---- 4. real name ----

    @Test
    public void realNameIsSentAndTheGameHearsTheResult() throws Exception {
        login();
        YFYPlatform.getInstance().realNameRegister();
        Activity verified = nextScreen(activity);
        assertTrue(verified instanceof VerifiedActivity);
        click(verified, "verified_verify");
        assertEquals("請輸入姓名", toast()); // an empty name is told, nothing is sent
        type(verified, "verified_name", "王小明");
        type(verified, "verified_card", "110101199001011234");
        // Counts callbacks before the tap so the wait below ends only on a new one.
        int sent = eldetia.game.browser.ExportJavaFunction.callbacks().size();
        click(verified, "verified_verify");
        waitFor(() -> eldetia.game.browser.ExportJavaFunction.callbacks().size() > sent);
        JSONObject result = new JSONObject(lastCallback("sdkLogin"));
        // The sdkLogin callback carries code 39. Its msg is itself JSON text and is parsed again
        // to read is_adult.
        assertEquals(39, result.getInt("code"));
        assertEquals(1, new JSONObject(result.getString("msg")).getInt("is_adult"));
        assertEquals("王小明", server.account(passport).get("real_name").getAsString());
        assertTrue(verified.isFinishing());
    }

    // ---- 6. screens nothing in the tree opens ----

    @Test
    public void unopenedDialogsWorkWhenOpened() throws Exception {
        login();
        // Built directly rather than from the centre. The wait below ends once the dialog has
        // loaded the phone row's state.
        UserAccountDialog account = new UserAccountDialog(activity);
        account.show();
        waitFor(() -> "綁定".equals(text(account, "float_tv_bind_phone")));
        assertTrue(text(account, "float_current_account").startsWith("當前帳號："));
        click(account, "float_account_modify_password");
        click(dialog(ModifyPasswordTipDialog.class), "dialog_delete_confirm");
        Dialog bind = dialog(BindPhoneDialog.class);
        sendCode(bind, "886" + PHONE); // the tip dialog hands on the account, so the code goes out

        List<String> heard = new ArrayList<>();
        // Only the confirm button is tapped, so only onConfirm may be heard.
        new WeakPsdDialog(activity, new WeakPsdDialog.OnDialogLister() {
            public void onCancel() { heard.add("cancel"); }
            public void onConfirm() { heard.add("confirm"); }
        }).show();
        click(ShadowDialog.getLatestDialog(), "dialog_weak_confirm");
        assertEquals("[confirm]", heard.toString());

        // Setting five digits and appending a sixth on the hidden first child fires the listener
        // with the full six-digit code.
        VerifyEditText code = new VerifyEditText(activity);
        code.addInputCompleteListener(heard::add);
        ((EditText) code.getChildAt(0)).setText("12345");
        ((EditText) code.getChildAt(0)).append("6");
        assertEquals("123456", heard.get(heard.size() - 1));

        // A 300 by 200 bitmap becomes a square of the smaller side, 200. The expression yields -1
        // when the result is not square.
        Bitmap round = new CircleTransform().transform(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals(200, round.getWidth() == round.getHeight() ? round.getWidth() : -1);

        new ExitDialog(activity).show();
        click(ShadowDialog.getLatestDialog(), "exit_right_btn");
        // Advances the main looper by 500 ms so any delayed finish after the exit button runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    // ---- Google sign-in after the centre closed ----

    /** An activity that counts the screens it starts for a result. */
    public static class Host extends Activity {
        /**
         * Increments before calling super, so the count includes a start even when the super call
         * goes on to fail.
         */
        int startedForResult;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            startedForResult++;
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Test
    public void googleBindFromAnotherActivityAfterTheCentreClosed() throws Exception {
        login();
        Activity centre = openCentre();
        click(centre, "rl_float_bind_google");
        // The first bind request goes from the centre and is cancelled before the centre closes.
        // This checks that the later sign-in starts on the host, not on the closed centre.
        deliver(centre); // cancelled
        click(centre, "float_close");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UserAccountDialog account = new UserAccountDialog(host);
        account.show();
        waitFor(() -> "綁定".equals(text(account, "float_tv_bind_google")));
        click(account, "rl_float_bind_google");
        assertEquals(1, host.startedForResult); // the sign-in screen starts on the activity that asked
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
    }

    // ---- phone screens and code cells ----

    @Test
    public void phoneScreensWithoutAPassportSendTheCode() throws Exception {
        login();
        // the phone screen for an account known by its phone alone: the code goes to that phone, not to the masked text
        UserPhone known = new UserPhone();
        known.phone = "852" + PHONE;
        // An empty passport makes the screen send to the stored phone value.
        known.passport = "";
        Activity screen = Robolectric.buildActivity(YBindPhoneActivity.class, new Intent().putExtra("data", known)).setup().get();
        click(screen, "login_layout_login_phone_code_btn");
        waitFor(() -> server.lastCode("852" + PHONE) != null);

        // the bind dialog with no account data, for a password change: the code goes out and the bind leads on
        BindPhoneDialog bind = new BindPhoneDialog(activity);
        // Password-change mode makes a successful bind lead on to the ModifyPasswordDialog.
        bind.setModifyPwd(true);
        bind.show();
        ((CheckBox) find(bind, "login_layout_register_pact_cbx")).setChecked(true);
        type(bind, "login_layout_login_phone_code_edit", sendCode(bind, "886" + PHONE));
        click(bind, "findpds_confirm_btn");
        assertNotNull(dialog(ModifyPasswordDialog.class));
    }

    @Test
    public void codeCellsClearWhenEmptyAndCompleteOnce() {
        VerifyEditText cells = new VerifyEditText(RuntimeEnvironment.getApplication());
        List<String> done = new ArrayList<>();
        cells.addInputCompleteListener(done::add);
        // Clearing with nothing typed must not fire the listener or break later input.
        cells.clearContent();
        for (char digit : "123456".toCharArray()) {
            ((EditText) cells.getChildAt(0)).append(String.valueOf(digit));
        }
        // Six single appends complete the code exactly once.
        assertEquals("[123456]", done.toString());
    }

    @Test
    public void confirmPasswordScreenRefusesTwoDifferentPasswords() {
        startApp();
        Activity confirm = Robolectric.buildActivity(YConfirmPsdActivity.class).setup().get();
        type(confirm, "findpds_new_psd_edit", "new#12345");
        type(confirm, "findpds_new_psd_confirm_edit", "other#12345");
        click(confirm, "findpds_confirm_btn");
        assertEquals("兩次輸入密碼不一致", toast());
    }

    // ---- helpers ----

    private ViewGroup ball() {
        // Idles first so pending window additions and removals are applied. It then returns the
        // first window-manager view that contains float_image, or null when the ball is absent.
        idle();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(ResourceUtil.getId(activity, "float_image")) != null) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    /** Taps the ball: its menu opens with one view per item. */
    private ViewGroup items() {
        // A tap is synthesised as a down event then an up event 50 ms later at (5, 5). The menu is
        // child 1 of the ball's root, and it must be visible afterwards.
        View image = ball().findViewById(ResourceUtil.getId(activity, "float_image"));
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup menu = (ViewGroup) ball().getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    private void floatItem(String title) {
        ViewGroup menu = items();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Items are matched by exact text. If none matches, an AssertionError names the
            // missing title.
            if (text(menu.getChildAt(i), "float_item_text").equals(title)) {
                menu.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no float item " + title);
    }

    private Activity openCentre() {
        floatItem("帳號");
        Activity centre = nextScreen(activity);
        // Waits until the centre has loaded the bind state: either the phone row shows text or it
        // is already marked bound.
        waitFor(() -> !text(centre, "float_tv_bind_phone").isEmpty() || bound(centre, "phone"));
        return centre;
    }

    private static boolean bound(Activity centre, String row) {
        // Index 2 of getCompoundDrawables is the right-hand drawable. A bound row has one and is
        // also disabled.
        return ((TextView) find(centre, "float_tv_bind_" + row)).getCompoundDrawables()[2] != null && !find(centre, "rl_float_bind_" + row).isEnabled();
    }

    /** Types the phone in the bind dialog, asks for a code and reads it from the server's outbox. */
    private String sendCode(Dialog bind, String to) {
        // Only the national digits are typed; "to" must include the country code the dialog adds.
        type(bind, "login_layout_login_phone_phone_edit", PHONE);
        click(bind, "login_layout_login_phone_code_btn");
        waitFor(() -> server.lastCode(to) != null);
        return server.lastCode(to);
    }

    private static Dialog newPassword(String password, String again) {
        // Waits for the dialog to be showing, and returns it so callers can check that it closed.
        Dialog modify = dialog(ModifyPasswordDialog.class);
        type(modify, "findpds_new_psd_edit", password);
        type(modify, "findpds_new_psd_confirm_edit", again);
        click(modify, "findpds_confirm_btn");
        return modify;
    }

    private static void enterCode(VerifyEditText cells, String code) {
        ((EditText) cells.getChildAt(0)).setText(code); // the hidden field the six cells mirror
        idle();
    }

    private static String passwordLogin(Activity login, String password) {
        // Counts callbacks first, then waits for either a new callback or any toast. It returns
        // the latest sdkLogin callback, which is older than this attempt when only a toast
        // appeared.
        int sent = eldetia.game.browser.ExportJavaFunction.callbacks().size();
        // Focuses the password field before typing into it.
        find(login, "login_layout_login_user_psd_edit").requestFocus();
        type(login, "login_layout_login_user_psd_edit", password);
        click(login, "login_layout_login_user_login_btn");
        waitFor(() -> eldetia.game.browser.ExportJavaFunction.callbacks().size() > sent || toast() != null);
        return lastCallback("sdkLogin");
    }

    private static void deliver(Activity screen) {
        // Answers the screen's latest activity-for-result request with RESULT_OK and an empty
        // intent. The Google or Facebook test account set up earlier decides whether the bind
        // succeeds.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> type) {
        // Waits until the latest recorded dialog is of the requested type and showing. Earlier
        // dialogs of that type are never returned.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Object on, String id) {
        // Ids are resolved against the application context. The lookup goes through an Activity or
        // a Dialog, and otherwise casts to View, so any other object throws ClassCastException.
        int res = ResourceUtil.getId(RuntimeEnvironment.getApplication(), id);
        return (T) (on instanceof Activity ? ((Activity) on).findViewById(res) : on instanceof Dialog ? ((Dialog) on).findViewById(res) : ((View) on).findViewById(res));
    }

    private static void click(Object on, String id) {
        find(on, id).performClick();
        idle();
    }

    private static void type(Object on, String id, String value) {
        ((TextView) find(on, id)).setText(value);
    }

    private static String text(Object on, String id) {
        return ((TextView) find(on, id)).getText().toString();
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The SDK's toasts use a custom view, so the text is read from its toast_msg child. The
        // result is null when no toast has been shown.
        return toast == null ? null : text(toast.getView(), "toast_msg");
    }
}
