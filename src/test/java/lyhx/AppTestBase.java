package lyhx;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvabex.sdk.notice.NoticeManager;
import com.utils.android.library.utils.AsyncExecutor;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.view.FloatService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does (the manifest's Application, then the launcher activity)
 * and clears the process-wide singletons after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Singletons that live for the process; a new test is a new process. */
    private static final String[] SINGLETONS = {
            "com.selvabex.sdk.YFYSDK", "com.selvabex.sdk.platform.YFYPlatform", "com.selvabex.sdk.base.PluginFactory",
            "com.selvabex.sdk.YGamesSDK", "com.welbevo.stsdk.opensdk.platform.STSDK", "lyhx.app.LYHXAppStatusManager",
            "eldetia.game.browser.ExportJavaFunction",
            "com.welbevo.stsdk.user.manager.UserManager",
            "com.selvabex.sdk.notice.NoticeManager", "com.selvabex.sdk.base.SharedPreferencesUtil",
            "com.valvavia.analytics.android.sdk.ValvaviaDataAPI",
            "com.welbevo.stsdk.pay.util.OrderExtManager",
            "com.welbevo.stsdk.base.manager.SharePreferenceManager", "com.welbevo.stsdk.base.util.CountdownUtil",
            "com.valvavia.sdk.thirdlogin.ThirdLoginHelper",
            "com.welbevo.stsdk.opensdk.view.FloatManagerV2", "com.welbevo.stsdk.opensdk.common.FloatDataManager"};

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startApp() {
        // the host binds the app's own float-ball service as Android does
        Application app = RuntimeEnvironment.getApplication();
        // The service is registered before the activity is built, so a bind made while the
        // activity sets up already finds FloatService's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatService.class),
                Robolectric.setupService(FloatService.class).onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs only the main-looper work that is due now; delayed messages stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP replies come back through it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds. The condition is checked right after each idle, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A view of the screen, looked up by resource name as the SDK does. */
    protected static <T extends View> T view(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getId(screen, name));
    }

    /** Brings up the screen the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity nextScreen(Activity from) {
        // Precondition: the activity has started one; with none queued the intent is null and this
        // call fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Activity next = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The game asks for login once the SDK has initialised: the login screen. */
    protected Activity openLogin() {
        if (activity == null) {
            startApp();
        }
        // Before init, sdkLogin opens no login screen (see initSignsAndAnswersPendingCalls), so
        // the wait has to come first.
        waitFor(() -> activity.isSdkInited);
        JSBridge.sdkLogin();
        idle();
        return nextScreen(activity);
    }

    /** Registers a new passport account on the login screen; returns what the game got. */
    protected String register(Activity login, String passport, String password) {
        // Read before the click, so the wait below holds out for a new answer and not an older
        // login's.
        String before = lastCallback("sdkLogin");
        // The link switches the screen to its register form before the fields are filled.
        view(login, "login_layout_login_user_reg_text").performClick();
        ((TextView) view(login, "login_layout_register_user_edit")).setText(passport);
        ((TextView) view(login, "login_layout_register_psd_edit")).setText(password);
        ((CheckBox) view(login, "login_layout_register_pact_cbx")).setChecked(true);
        // The agreement box is ticked above, so no agreement dialog stands between this tap and
        // the request.
        view(login, "login_layout_register_login_btn").performClick();
        waitFor(() -> lastCallback("sdkLogin") != null && !lastCallback("sdkLogin").equals(before));
        return lastCallback("sdkLogin");
    }

    /** A new account, registered and logged in from the app's start; returns the user JSON. */
    protected String loginNewUser() {
        // The base-36 nanoTime suffix gives each call a different passport.
        return register(openLogin(), "u" + Long.toString(System.nanoTime(), 36), "Pass#1234");
    }

    /** The last value the app sent back to the script for a bridge method, or null. */
    protected static String lastCallback(String method) {
        String value = null;
        for (String[] callback : ExportJavaFunction.callbacks()) {
            // An entry is class name, method and value; only JSBridge entries count, and the last
            // match wins.
            if (callback[0].equals(JSBridge.class.getName()) && callback[1].equals(method)) {
                value = callback[2];
            }
        }
        return value;
    }

    protected static String lastScript() {
        java.util.List<String> scripts = ConchJNI.scripts();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    @After
    public void newProcess() throws Exception {
        // background work this test started finishes here, not in the next test
        Field pool = AsyncExecutor.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
        // Waits at most 1000 × 20 ms = 20 seconds for the SDK's pool to go idle, then runs what
        // its tasks posted back, all before the singletons are cleared below.
        for (int i = 0; i < 1000 && executor.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        idle();
        for (String name : SINGLETONS) {
            try {
                clearStatics(Class.forName(name));
            } catch (ClassNotFoundException e) {
                // not part of the build yet
            }
        }
        // Clearing ConchJNI empties the scripts list that lastScript and show read.
        clearStatics(ConchJNI.class);
        // the notice throttles remember the last request time for the process
        for (String name : new String[]{"lastInitRequestTime", "lastLoginRequestTime", "lastShowSTCouponTime"}) {
            Field time = NoticeManager.class.getDeclaredField(name);
            time.setAccessible(true);
            time.setLong(null, 0L);
        }
        // These static fields belong to classes outside SINGLETONS, so they are reset here.
        MainActivity.mSplashDialog = null;
        JSBridge.mMainActivity = null;
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            // Primitive statics keep their values. Collections are emptied in place, final ones
            // too. A field is nulled only when it has the class's own type and is not final.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (field.getType() == type && !Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            }
        }
    }
}
