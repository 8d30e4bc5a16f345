/*
 * Robolectric tests that start the app through the shared test base and check what the JSBridge
 * calls do on the Android side. They cover the splash progress bar, alert and confirm dialogs, the
 * clipboard, URL intents, the system info pushed back to the script, and the server list id before
 * and after channel init. Every test calls startApp before using activity, MainActivity or
 * JSBridge. Most bridge calls are followed by idle so that work posted to the main looper has run
 * before dialogs or views are read. Script and callback output is read back through lastScript and
 * lastCallback from the base class.
 */
package lyhx;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dorderia.lyhxhw.R;
import com.selvabex.sdk.YFYApplication;
import com.selvabex.sdk.YFYSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import eldetia.game.Market.LayaConch5_Child;
import lyhx.app.LYHXAppStatusListener;
import lyhx.app.LYHXAppStatusManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and the script bridge. */
public class StartTest extends AppTestBase {

    @Test
    public void appStartsWithSplashAndEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application that Robolectric built must be the YFYApplication, and it must be the
        // same object the SDK holds, before any activity starts.
        assertTrue(app instanceof YFYApplication);
        assertSame(app, YFYSDK.getInstance().getApplication());
        assertEquals("TIDEGAMESGOOGLE", YFYSDK.getInstance().getCurrChannel());

        startApp();
        assertSame(activity, JSBridge.mMainActivity);
        assertSame(activity, MainActivity.getInstance());
        assertSame(activity, YFYSDK.getInstance().getContext());
        // The splash dialog is already up once startApp returns, before the script has reported
        // any progress.
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // The first child of the content frame is the LayaConch5_Child view, so the engine view is
        // the activity's root content.
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof LayaConch5_Child);
    }

    @Test
    public void splashSetPercentMovesTheBarAndCloses() {
        startApp();
        ProgressBar bar = MainActivity.mSplashDialog.findViewById(R.id.pgbLoading);
        // A value below 100 only moves the bar; here 40 gives progress 40 and the splash stays
        // open, while 100 closes it.
        JSBridge.splashSetPercent(40);
        idle();
        assertEquals(40, bar.getProgress());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        JSBridge.splashSetPercent(100);
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void alertAndConfirmAnswerTheScript() {
        startApp();
        JSBridge.alert("hello");
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        assertEquals(activity.getString(R.string.alert_dialog_title), shadowOf(alert).getTitle().toString());

        // The first argument reaches the callback verbatim, quotes included. With flag 1 a cancel
        // button is shown, and cancelling gives ('u1',0,1): 0 for cancel, then the flag echoed
        // back.
        JSBridge.confirm("'u1'", "sure?", 1);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Button cancel = confirm.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.alert_cancel), cancel.getText().toString());
        cancel.performClick();
        idle();
        assertEquals("core.ConchCarrierBase.SdkConfirmCallBack('u1',0,1)", lastScript());

        // With flag 0 the dialog cannot be dismissed and has no usable cancel button, so OK is the
        // only way out, giving ('u2',1,0).
        JSBridge.confirm("'u2'", "sure?", 0);
        idle();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(confirm).isCancelable());
        // Either an absent or a hidden negative button is accepted, so the check does not depend
        // on how the dialog leaves it out.
        assertTrue(confirm.getButton(AlertDialog.BUTTON_NEGATIVE) == null
                || confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("core.ConchCarrierBase.SdkConfirmCallBack('u2',1,0)", lastScript());
    }

    @Test
    public void copyToClipboardSetsTheClipAndToasts() {
        startApp();
        JSBridge.copyToClipboard("role-1001");
        idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("role-1001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlAndResetSystemInfo() throws Exception {
        startApp();
        JSBridge.openUrl("https://example.com/news");
        // openUrl is checked without idle, because the ACTION_VIEW intent carrying the URL as its
        // data is already recorded when the call returns.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());

        JSBridge.resetSystemInfo();
        String script = lastScript();
        assertTrue(script.startsWith("window.lyhxConchSystemInfo="));
        // The script is an assignment, so the JSON is everything after the first '='; here it must
        // give version 1.0.3, the channel name and channel id 1.
        org.json.JSONObject info = new org.json.JSONObject(script.substring(script.indexOf('=') + 1));
        assertEquals("1.0.3", info.getString("versionName"));
        assertEquals("TIDEGAMESGOOGLE", info.getString("channel"));
        assertEquals(1, info.getInt("channelId"));
    }

    @Test
    public void getServerListIdWaitsForInit() {
        startApp();
        // Before init the call answers "-100", sends the same value to the getServerListId
        // callback and sets isCallServerListId to remember the pending request.
        assertEquals("-100", JSBridge.getServerListId());
        assertEquals("-100", lastCallback("getServerListId"));
        assertTrue(activity.isCallServerListId);

        // the channel reports init success
        YFYSDK.getInstance().onResult(53, "init success");
        // The onResult call marks the SDK as inited, answers the pending request with "1" and
        // clears the flag, and later direct calls also return "1".
        assertTrue(activity.isSdkInited);
        assertEquals("1", lastCallback("getServerListId"));
        assertFalse(activity.isCallServerListId);
        assertEquals("1", JSBridge.getServerListId());
    }

    @Test
    public void foregroundAndBackgroundReachListeners() {
        final List<String> events = new ArrayList<>();
        // The listener is registered before startApp so that the first foreground event on launch
        // is recorded.
        LYHXAppStatusManager.getInstance().register(new LYHXAppStatusListener() {
            @Override
            public void onBecameForeground() {
                events.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                events.add("background");
            }
        });
        startApp();
        assertEquals("foreground", events.get(0));
        controller.pause().stop();
        assertEquals("background", events.get(events.size() - 1));
        controller.restart().start().resume();
        assertEquals("foreground", events.get(events.size() - 1));
        // Launch, stop and restart make exactly three events, so no step in the cycle reports
        // twice.
        assertEquals(3, events.size());
    }
}
