/*
 * Tests the SDK's web screens against pages served by the AccountServer stub: the HtmlActivity
 * opened by STSDK.doFloat, its bridge client's link routing and host allow-list, the canback back
 * button, the DragWebDialog opened by showDiscord, certificate errors, agreement links and the two
 * library web activities. @Before starts the app and waits for SDK init, so each test has a ready
 * activity and the stub's base URL. Client callbacks are called directly on Robolectric shadows
 * instead of on real loads. Outcomes are read back from shadows: last loaded URL, reload and
 * go-back counts, started intents and finishing state.
 */
package com.welbevo.stsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvavia.haizhua.jswebbridge.library.activity.SimpleWebActivity;
import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.jsbridge.WJBridgeWebViewClient;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.dialog.DragWebDialog;
import com.welbevo.stsdk.widget.dialog.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import lyhx.AppTestBase;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's web screens, each on a page of the account server replacement. */
public class WebScreensTest extends AppTestBase {

    private String base;

    @Before
    public void server() {
        // The base URL is taken before the app starts, and every page URL is built from it.
        base = AccountServer.start().baseUrl();
        startApp();
        waitFor(() -> activity.isSdkInited);
    }

    @Test
    public void htmlScreenLoadsThePageThroughTheBridgeClient() {
        Activity html = page(base + "/page/qa");
        WebView web = view(html, "html_webview");
        assertEquals(base + "/page/qa", shadowOf(web).getLastLoadedUrl());
        WJBridgeWebViewClient client = (WJBridgeWebViewClient) shadowOf(web).getWebViewClient();
        assertTrue(client.getmBaseView() instanceof HtmlView);
        // The screen sets result code 101 when it opens the page.
        assertEquals(101, shadowOf(html).getResultCode());

        // The error is reported directly with code -2. The web view hides behind the retry view,
        // and tapping retry shows it again and reloads once.
        client.onReceivedError(web, -2, "net::ERR", base + "/page/qa"); // the page failed: retry shows
        View retry = view(html, "html_retry");
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        retry.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The back key is sent with no page history, and the screen finishes.
        html.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(html.isFinishing());
    }

    @Test
    public void bridgeClientRoutesLinksAndKeepsToTheWhiteList() {
        Activity html = page(base + "/page/service");
        WebView web = view(html, "html_webview");
        WJBridgeWebViewClient client = (WJBridgeWebViewClient) shadowOf(web).getWebViewClient();
        // The bridge scheme is consumed, while an ordinary page on the base host is left for the
        // WebView to load.
        assertTrue(client.shouldOverrideUrlLoading(web, "wjbridge://ready"));
        assertFalse(client.shouldOverrideUrlLoading(web, base + "/page/qa"));
        // A null response lets allow-listed hosts load normally. Other hosts get a response whose
        // data is null, so nothing is loaded from them.
        assertNull(client.shouldInterceptRequest(web, request("https://pay.qq.com/a.js")));
        assertNull(client.shouldInterceptRequest(web, request("https://www.gamehub.example/a.js")));
        assertNull(client.shouldInterceptRequest(web, request("http://203.0.113.10:7701/a.js")));
        assertNull(client.shouldInterceptRequest(web, request("http://evil.example/a.js")).getData());
        assertNull(client.shouldInterceptRequest(web, request("http://fakeqq.com/a.js")).getData());
        assertFalse(html.isFinishing());

        // An app-scheme link starts an activity with the same URI, and the HTML screen finishes.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay_id=1"));
        assertEquals("weixin://wap/pay?prepay_id=1", shadowOf(html).getNextStartedActivity().getDataString());
        assertTrue(html.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1")); // the app opens, the page does not load it
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(html).getNextStartedActivity().getDataString());
    }

    @Test
    public void canbackPageGetsABackButtonThatReturnsToTheLastPage() {
        Activity first = page(base + "/page/service");
        WebView web = view(first, "html_webview");
        String next = base + "/page/pay?canback=1";
        // A link with canback=1 is handled by finishing this screen and opening the link in a new
        // one.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertTrue(first.isFinishing());
        Activity second = nextScreen(first);
        View back = view(second, "back");
        WebView web2 = view(second, "html_webview");
        assertEquals(next, shadowOf(web2).getLastLoadedUrl());
        // The back button hides while a page starts and shows again when progress reaches 100.
        shadowOf(web2).getWebViewClient().onPageStarted(web2, next, null);
        assertEquals(View.GONE, back.getVisibility());
        shadowOf(web2).getWebChromeClient().onProgressChanged(web2, 100);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(second.isFinishing());
        // Back finishes the second screen and reopens the previous page's URL from the html_url
        // extra.
        assertEquals(base + "/page/service", nextScreen(second).getIntent().getStringExtra("html_url"));
    }

    @Test
    public void discordWindowMinimisesClosesAndReloads() {
        STSDK.getInstance().showDiscord();
        idle();
        DragWebDialog discord = (DragWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(discord.isShowing());
        WebView web = content(discord);
        assertEquals(base + "/page/discard", shadowOf(web).getLastLoadedUrl());
        // A second URL is loaded and the shadow reports history, so iv_back goes back one page
        // instead of closing.
        web.loadUrl(base + "/page/discard?room=2");
        shadowOf(web).setCanGoBack(true);
        click(discord, "iv_back");
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        click(discord, "iv_min");
        assertFalse(discord.isShowing());
        STSDK.getInstance().showDiscord();
        assertTrue(discord.isShowing());
        // Minimising only hides the dialog, and reopening shows the same WebView.
        assertSame(web, content(discord)); // minimised: the page is kept

        click(discord, "iv_close");
        assertFalse(discord.isShowing());
        // Closing destroys the WebView, so reopening adds a new one that loads the start page
        // again.
        assertTrue(shadowOf(web).wasDestroyCalled());
        STSDK.getInstance().showDiscord();
        assertTrue(discord.isShowing());
        assertNotSame(web, content(discord)); // closed: the page loads anew
        assertEquals(base + "/page/discard", shadowOf(content(discord)).getLastLoadedUrl());
    }

    @Test
    public void pagesWithABadCertificateOrPlainHttpPartsDoNotLoadThem() {
        WebView html = view(page(base + "/page/qa"), "html_webview");
        assertEquals("cancel", tapAllowOnCertificateError(html));
        STSDK.getInstance().showDiscord();
        idle();
        WebView discord = content((DragWebDialog) ShadowDialog.getLatestDialog());
        // The dialog's WebView never loads plain-HTTP parts on a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, discord.getSettings().getMixedContentMode());
        assertEquals("cancel", tapAllowOnCertificateError(discord));
    }

    /** The page's server shows a certificate that fails; the user taps the warning's allow button. */
    private static String tapAllowOnCertificateError(WebView web) {
        // A one-element array lets the anonymous handler record its call. "none" remains if the
        // client calls neither method.
        String[] answer = {"none"};
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() { answer[0] = "proceed"; }
            public void cancel() { answer[0] = "cancel"; }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return answer[0];
    }

    @Test
    public void agreementDialogLinksOpenTheirPagesAndItsButtonsCloseIt() throws Exception {
        Activity login = openLogin();
        // Registers with a name made unique by nanoTime mod 100000, leaving the agreement box
        // unticked, so the AgreementDialog opens.
        view(login, "login_layout_login_user_reg_text").performClick();
        ((TextView) view(login, "login_layout_register_user_edit")).setText("agree" + System.nanoTime() % 100000);
        ((TextView) view(login, "login_layout_register_psd_edit")).setText("Pass#1234");
        view(login, "login_layout_register_login_btn").performClick();
        AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
        TextView text = agreement.findViewById(ResourceUtil.getId(login, "dialog_agreement_tv"));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Thread.sleep(1100); // links ignore taps less than a second apart
        links[0].onClick(text);
        // Each link opens a WebDialog loading its own page, agreement first and privacy second.
        assertEquals(base + "/page/agreement", shadowOf((WebView) webDialog().findViewById(ResourceUtil.getId(login, "webview"))).getLastLoadedUrl());
        Thread.sleep(1100);
        links[1].onClick(text);
        assertEquals(base + "/privacy", shadowOf((WebView) webDialog().findViewById(ResourceUtil.getId(login, "webview"))).getLastLoadedUrl());

        click(agreement, "dialog_agreement_cancel");
        assertFalse(agreement.isShowing());
        // Cancelling leaves the box unticked, and no login callback is sent.
        assertFalse(((CheckBox) view(login, "login_layout_register_pact_cbx")).isChecked());
        assertNull(lastCallback("sdkLogin"));
    }

    @Test
    public void sdkWebActivitiesShowTheirPageAndButtons() {
        YFYSdkWebActivity.start(activity, base + "/page/community", false, true);
        Activity titled = nextScreen(activity);
        assertEquals(base + "/page/community", shadowOf((WebView) view(titled, "html_webview")).getLastLoadedUrl());
        // With these arguments the title bar is visible and the close icon is gone.
        assertEquals(View.VISIBLE, view(titled, "web_title").getVisibility());
        assertEquals(View.GONE, view(titled, "close_iv").getVisibility());
        titled.onBackPressed(); // not closeable: back is swallowed
        assertFalse(titled.isFinishing());
        view(titled, "web_reload").performClick();
        assertEquals(1, shadowOf((WebView) view(titled, "html_webview")).getReloadInvocations());
        view(titled, "web_close").performClick();
        assertTrue(titled.isFinishing());

        SimpleWebActivity.start(activity, base + "/page/facebook", true);
        Activity closeable = nextScreen(activity);
        // SimpleWebActivity shows no title bar; its close icon finishes it.
        assertEquals(View.GONE, view(closeable, "web_title").getVisibility());
        view(closeable, "close_iv").performClick();
        assertTrue(closeable.isFinishing());
    }

    // ---- helpers ----

    /** The game opens a web page through the SDK (STSDK.doFloat with a URL). */
    private Activity page(String url) {
        STSDK.getInstance().doFloat(url);
        return nextScreen(activity);
    }

    private static WebView content(DragWebDialog dialog) {
        ViewGroup box = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "web_view_container"));
        // The container's last child is the WebView currently in use, which after a close is the
        // newly added one.
        return (WebView) box.getChildAt(box.getChildCount() - 1);
    }

    private static Dialog webDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Fails unless the latest recorded dialog is a showing WebDialog.
        assertTrue(latest instanceof WebDialog && latest.isShowing());
        return latest;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
        idle();
    }

    private static WebResourceRequest request(String url) {
        // A minimal GET subresource request with null headers; only its URL is meant to matter to
        // the client.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
