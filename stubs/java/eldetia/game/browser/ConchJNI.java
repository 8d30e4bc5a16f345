// Stand-in for the HTML5 game engine: its native bridge. Runs no script; keeps, in order, what it was handed.
package eldetia.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {

    private static final List<String> scripts = new ArrayList<>();
    private static final List<int[]> keyEvents = new ArrayList<>();

    public static synchronized void RunJS(String script) {
        scripts.add(script);
    }

    /** action: 0 down, 1 up */
    public static synchronized void handleKeyEvent(int keyCode, int action) {
        keyEvents.add(new int[]{keyCode, action});
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static synchronized List<String> scripts() {
        return new ArrayList<>(scripts);
    }

    /** Each entry is {keyCode, action}. */
    public static synchronized List<int[]> keyEvents() {
        return new ArrayList<>(keyEvents);
    }
}
