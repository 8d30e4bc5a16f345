package lyhx;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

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
            "eldetia.game.browser.ExportJavaFunction"};

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last value the app sent back to the script for a bridge method, or null. */
    protected static String lastCallback(String method) {
        String value = null;
        for (String[] callback : ExportJavaFunction.callbacks()) {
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
        for (String name : SINGLETONS) {
            try {
                clearStatics(Class.forName(name));
            } catch (ClassNotFoundException e) {
                // not part of the build yet
            }
        }
        clearStatics(ConchJNI.class);
        MainActivity.mSplashDialog = null;
        JSBridge.mMainActivity = null;
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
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
