/*
 * Robolectric tests for parts the SDK builds on: OAID lookup, the default forum and scan
 * platforms, the once-only account area code callback, and currency choice by country and config.
 * Each test starts from a reset AccountServer. The area code tests advance Robolectric's main
 * looper past the 5 second fallback and check the callback still fires exactly once.
 */
package com.selvabex.sdk;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvabex.sdk.forum.YFYForum;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.ForumListener;
import com.selvabex.sdk.platform.YFYScanPlatform;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.utils.CurrencyRelatedUtils;
import com.valvavia.analytics.gzuliyujiang.oaid.DeviceID;
import com.valvavia.analytics.gzuliyujiang.oaid.IGetter;
import com.valvavia.analytics.gzuliyujiang.oaid.OAIDException;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lyhx.AppTestBase;
import lyhx.JSBridge;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OAID, forum, scan and the framework helpers they rest on. */
public class FrameworkPartsTest extends AppTestBase {

    @Before
    public void server() {
        AccountServer.start().reset();
    }

    @Test
    public void storedOaidReachesStsdkBeforeLogin() {
        // commit writes synchronously before startApp, so the stored id exists before the SDK
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("oaid25_plugin_sp_file", 0).edit()
                .putString("sp_oaid_special_key", "1a2b3c-oaid").commit();
        startApp();
        waitFor(() -> activity.isSdkInited);
        JSBridge.sdkLogin();
        idle();
        // STSDK must already hold the stored OAID when login is requested.
        assertEquals("1a2b3c-oaid", STSDK.getInstance().getOaid());
        assertTrue(shadowOf(activity).getNextStartedActivity() != null); // the login screen
    }

    @Test
    public void withoutVendorServiceOaidIsReportedUnsupported() {
        startApp();
        // No vendor OAID service is present in the test environment, so getMiit stays null.
        assertNull(YFYSDK.getInstance().getMiit());
        final List<Object> answers = new ArrayList<>();
        DeviceID.getOAID(activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                answers.add(oaid);
            }

            @Override
            public void onOAIDGetError(Exception e) {
                answers.add(e);
            }
        });
        idle();
        // The getter must answer exactly once, through the error path, with an OAIDException.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof OAIDException);
    }

    @Test
    public void forumAndScanAnswerTheGame() {
        startApp();
        // Points the client log uploader at the local server, so the scan call's log line shows up
        // in collected().
        ValvaviaLog.getInstance().init(activity, AccountServer.start().baseUrl() + "/yfy/collect/log");
        final List<String> answers = new ArrayList<>();
        ForumListener listener = new ForumListener() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onError(String message) {
                answers.add(message);
            }
        };
        // no forum plug-in in this build: the default forum answers through its dialogs
        YFYForum forum = YFYForum.getInstance();
        assertTrue(forum.isSupport("openBBS"));
        // A bean without a sceneID fails at once, before any dialog, so answers.get(0) is read
        // without idling.
        forum.openBBSScene(new ForumBean(), listener);
        assertEquals("SceneID为空", answers.get(0));
        forum.openBBSScene(new Gson().fromJson("{\"sceneID\":\"s7\"}", ForumBean.class), listener);
        idle();
        // Pressing the negative button of the dialog shown for scene s7 produces the second error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("打开失败", answers.get(1));

        // no scan plug-in: unsupported, and the call is logged to the log host
        assertFalse(YFYScanPlatform.getInstance().supportScan());
        // Polls until the uploaded client log contains the line recording the supportScan call.
        waitFor(() -> AccountServer.start().collected().toString().contains("SDK接口调用: supportScan"));
    }

    @Test
    public void areaCodeCallbackComesOnceWithTheStoreCountry() {
        final int[] calls = {0};
        // No store country is known before the app starts.
        assertNull(YFYSDK.getInstance().getGoogleCountryCode());
        AccountAreaCodeUtils.setAccountAreaCodeCallback(() -> calls[0]++);
        // Registering the callback alone does not fire it.
        assertEquals(0, calls[0]);
        startApp();
        // Starting the app supplies the country and fires the callback once.
        assertEquals(1, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the 5 s fallback
        assertEquals(1, calls[0]);
    }

    @Test
    public void areaCodeCallbackComesOnceWhenTheCountryIsLate() {
        final int[] calls = {0};
        // Locale.CHINESE has no country part, so nothing supplies a country until the fallback
        // runs.
        Locale.setDefault(Locale.CHINESE); // the store has no country for now
        AccountAreaCodeUtils.setAccountAreaCodeCallback(() -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the 5 s fallback answers
        assertEquals(1, calls[0]);
        YFYSDK.getInstance().setGoogleCountryCode("TW"); // the store's country comes late
        // A country arriving after the fallback must not fire the callback again.
        assertEquals(1, calls[0]);
    }

    @Test
    public void currencyFollowsCountryAndConfig() {
        assertEquals("TWD", CurrencyRelatedUtils.matchCurrencyByCountryCode("TW"));
        assertEquals("GBP", CurrencyRelatedUtils.matchCurrencyByCountryCode("GB"));
        // An unknown country code matches no currency.
        assertEquals("", CurrencyRelatedUtils.matchCurrencyByCountryCode("ZZ"));
        assertEquals("USD", CurrencyRelatedUtils.getConfigDefaultCurrency());
        // The default currency and the ordered list of supported currencies come from the app
        // config.
        assertEquals(Arrays.asList("USD", "TWD", "HKD", "JPY", "KRW"), CurrencyRelatedUtils.getConfigSupportsCurrency());
    }
}
