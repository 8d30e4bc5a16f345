// Stand-in for the HTML5 game engine: its native bridge. Runs no script and ignores keys; keeps, in order, the scripts it was handed.
package eldetia.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {

    private static final List<String> scripts = new ArrayList<>();

    public static synchronized void RunJS(String script) {
        scripts.add(script);
    }

    /** action: 0 down, 1 up */
    public static void handleKeyEvent(int keyCode, int action) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static synchronized List<String> scripts() {
        return new ArrayList<>(scripts);
    }
}
