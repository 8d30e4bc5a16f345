/*
 * Drives the notice dialogs against the AccountServer stub. Each test seeds notices and sometimes
 * stored preferences, starts the app, waits for a NoticeDialog to show, then checks its views and
 * adapter and the "yfy_sdk" preferences the dialog writes. The @Before method seeds two notices
 * with pop_scene 2 and one with pop_scene 1. The first test shows the two pop_scene 2 notices
 * after init and the pop_scene 1 notice after login. Views are looked up by resource name, so a
 * renamed layout id breaks these tests.
 */
package com.selvabex.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selvabex.sdk.notice.NoticeDialog;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;
import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lyhx.AppTestBase;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YFY notices after init and after login. */
public class NoticeTest extends AppTestBase {

    /**
     * Today's date in the same yyyy/MM/dd form the dialog stores under KET_NOTICE_FILTER_TIME. It
     * is computed once, when the class loads, so a run that crosses midnight compares against the
     * earlier day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());

    @Before
    public void server() {
        // Clearing the stub before seeding keeps notices and accounts from an earlier test out of
        // this one.
        AccountServer.start().reset();
        // The second notice has an empty title, which the first test uses to check that the title
        // view hides. The pop_scene values decide whether a notice belongs to the init dialog or
        // the login dialog.
        AccountServer.start().setNotices((JsonArray) JsonParser.parseString("["
                + "{\"id\":1,\"title\":\"Update\",\"content\":\"<p>1.0.3</p>\",\"directory\":\"News\",\"pop_scene\":2},"
                + "{\"id\":2,\"title\":\"\",\"content\":\"<p>event</p>\",\"directory\":\"Event\",\"pop_scene\":2},"
                + "{\"id\":3,\"title\":\"Welcome\",\"content\":\"<p>hi</p>\",\"directory\":\"Hi\",\"pop_scene\":1}]"));
    }

    /**
     * Keeps the last recorded NoticeDialog that is still showing. Once the init dialog is closed,
     * the login dialog is returned instead of it. Returns null while none is showing, which is
     * what the waitFor conditions poll on.
     */
    private static NoticeDialog shownNotice() {
        NoticeDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NoticeDialog && dialog.isShowing()) {
                shown = (NoticeDialog) dialog;
            }
        }
        return shown;
    }

    /**
     * Resolves the id by name against the dialog's own context. The generic return lets callers
     * assign the result to any View subtype, and a wrong type fails with ClassCastException at the
     * call site.
     */
    private static <T extends View> T find(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getIdIdentifier(name, dialog.getContext()));
    }

    /**
     * The preferences file the SDK writes read marks and the filter date to. Mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("yfy_sdk", 0);
    }

    @Test
    public void noticesShowAfterInitAndAfterLogin() throws Exception {
        startApp();
        waitFor(() -> shownNotice() != null);
        NoticeDialog init = shownNotice();
        TextView title = find(init, "notice_title");
        ListView list = find(init, "notice_list");
        assertEquals("Update", title.getText().toString());
        // Only the two pop_scene 2 notices are listed after init; the pop_scene 1 notice is
        // absent.
        assertEquals(2, list.getAdapter().getCount());
        // Selecting row 1 shows the notice with the empty title, so the title view goes GONE.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, title.getVisibility());
        // The read map is a JSON array holding one object that maps each read id to itself. Id 1
        // is already marked from being shown first, and the click adds id 2.
        assertEquals("[{\"1\":\"1\",\"2\":\"2\"}]", prefs().getString("KET_NOTICE_HAVE_READ2", null));

        // links in the notice open the SDK's web page or the browser
        WebView web = find(init, "notice_web");
        // The client's callback is called directly, so only the routing of yfy-action links is
        // tested, not a real page load.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "yfy-action://openweb?url=http://127.0.0.1:18080/page/news");
        // openweb starts the SDK web activity with the target in the "data" extra. outweb instead
        // starts an ACTION_VIEW intent whose data is the target.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(YFYSdkWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/news", page.getStringExtra("data"));
        client.shouldOverrideUrlLoading(web, "yfy-action://outweb?url=https://example.com/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
        // target addresses keep their own query, plain or URL-encoded
        client.shouldOverrideUrlLoading(web, "yfy-action://openweb?url=http://127.0.0.1:18080/page/news?id=1&lang=en");
        assertEquals("http://127.0.0.1:18080/page/news?id=1&lang=en", shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
        // The percent-encoded target is decoded once before the browser intent is built.
        client.shouldOverrideUrlLoading(web, "yfy-action://outweb?url=https%3A%2F%2Fexample.com%2Fevent%3Fid%3D7");
        assertEquals("https://example.com/event?id=7", shadowOf(activity).getNextStartedActivity().getDataString());
        // Closing the init dialog matters: shownNotice only looks at showing dialogs, so
        // afterwards it can return the login dialog.
        find(init, "notice_close").performClick();
        assertFalse(init.isShowing());

        loginNewUser();
        waitFor(() -> shownNotice() != null);
        NoticeDialog login = shownNotice();
        // The login scene opens a separate dialog instance rather than reusing the closed one.
        assertNotSame(init, login);
        assertEquals("Welcome", ((TextView) find(login, "notice_title")).getText().toString());
        find(login, "notice_select_ll").performClick();
        // Tapping the selector row stores today's date. The last test shows that this date stops
        // notices from appearing.
        assertEquals(TODAY, prefs().getString("KET_NOTICE_FILTER_TIME", null));
    }

    @Test
    public void readMarksStickAndAnotherDaysChoiceDoesNotHide() {
        // Id 2 is preset as read, and the stored filter date is far in the past, so it must not
        // hide anything.
        prefs().edit().putString("KET_NOTICE_HAVE_READ2", "[{\"2\":\"2\"}]").putString("KET_NOTICE_FILTER_TIME", "2000/01/01").commit();
        AccountServer.start().setNotices((JsonArray) JsonParser.parseString("["
                + "{\"id\":1,\"title\":\"A\",\"content\":\"a\",\"directory\":\"A\",\"pop_scene\":2},"
                + "{\"id\":2,\"title\":\"B\",\"content\":\"b\",\"directory\":\"B\",\"pop_scene\":2},"
                + "{\"id\":4,\"title\":\"C\",\"content\":\"c\",\"directory\":\"C\",\"pop_scene\":2}]"));
        startApp();
        waitFor(() -> shownNotice() != null);
        ListView list = find(shownNotice(), "notice_list");
        // Item 0 (id 1) counts as read because it is the notice opened first. Item 1 (id 2) comes
        // from the stored map, and id 4 stays unread.
        assertTrue(((UNotice) list.getAdapter().getItem(0)).isRead());
        assertTrue(((UNotice) list.getAdapter().getItem(1)).isRead());
        assertFalse(((UNotice) list.getAdapter().getItem(2)).isRead());
    }

    @Test
    public void todaysChoiceHidesTheNotices() throws Exception {
        prefs().edit().putString("KET_NOTICE_FILTER_TIME", TODAY).commit();
        startApp();
        // Init info being set means init has finished; the notices could only appear after that
        // point.
        waitFor(() -> YFYSDK.getInstance().getInitInfo() != null);
        // Twenty rounds of 50 ms sleep plus a looper idle give about one second for any posted
        // dialog to appear. Only after that does a missing dialog count as hidden.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(shownNotice() == null);
    }
}
