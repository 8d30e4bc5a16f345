/*
 * Drives the app once under Robolectric without assertions. It starts the account server and the
 * app, makes the bridge calls the script makes first, then registers a new account on the screen
 * in front. After each step, show prints the front activity's visible views, any dialogs still
 * open, and every entry in ConchJNI.scripts() and ExportJavaFunction.callbacks(). The field top
 * carries the front screen from one show call to the next, so register acts on whatever screen the
 * previous show brought forward.
 */
package lyhx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;
import stubs.server.AccountServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the account server replacement
 * and the app under Robolectric, plays the script's first calls and a registration, and prints
 * what the screen shows and what went back to the script.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        AccountServer.start();
        startApp();
        show("started");
        JSBridge.resetSystemInfo();
        JSBridge.getServerListId();
        JSBridge.sdkLogin();
        idle();
        show("script asked for system info, server list id and login");
        // The name is "player" plus the clock's millis mod 100000 in base 36: 12345 gives "9ix",
        // so "player9ix". top is the screen the preceding show moved to, normally the login screen
        // that sdkLogin started.
        register(top, "player" + Long.toString(System.currentTimeMillis() % 100000, 36), "Pass#1234");
        show("a new account registered on the login screen");
    }

    /**
     * Null until the first show, then the activity treated as being in front.
     */
    private Activity top;

    @SuppressWarnings("unchecked")
    private void show(String step) throws Exception {
        System.out.println("=== " + step);
        // A finished screen falls back to the main activity, so the start-intent check below runs
        // against a live activity.
        if (top == null || top.isFinishing()) {
            top = activity;
        }
        // an activity the app started comes on top, as Android would show it
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // Only one pending start is taken per call. setup() runs create, start and resume
            // before the looper is idled.
            top = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            idle();
        }
        System.out.println("screen: " + top.getClass().getName());
        print(top.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Shown dialogs can include ones already dismissed, so only those still showing are
            // printed.
            if (dialog.isShowing()) {
                System.out.println("dialog: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        for (String script : ConchJNI.scripts()) {
            System.out.println("script ran: " + script);
        }
        for (String[] callback : ExportJavaFunction.callbacks()) {
            // Each entry holds the bridge class name, the method and the value sent.
            System.out.println("callback to script: " + callback[1] + "(" + callback[2] + ")");
        }
    }

    /**
     * Walks the tree depth first and skips invisible views with their subtrees. A TextView with
     * text prints its text, other leaves print their class name, and groups print nothing of their
     * own. The indent never grows, so the output is a flat list.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
