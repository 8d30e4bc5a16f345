// Stand-in for the HTML5 game engine: its Java-to-script callback channel. Keeps, in order, the callbacks sent.
package eldetia.game.browser;

import eldetia.game.conch.LayaConch5;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {

    private static ExportJavaFunction instance;
    private static final List<String[]> callbacks = new ArrayList<>();

    /** The engine view that created this bridge. */
    public LayaConch5 m_pEngine;

    /** Null until an engine view exists. */
    public static synchronized ExportJavaFunction GetInstance() {
        return instance;
    }

    /** Called by the engine view when it is created. */
    public static synchronized void attach(LayaConch5 engine) {
        instance = new ExportJavaFunction();
        instance.m_pEngine = engine;
    }

    public static synchronized void CallBackToJS(String className, String method, String value) {
        callbacks.add(new String[]{className, method, value});
    }

    /** Each entry is {className, method, value}. */
    public static synchronized List<String[]> callbacks() {
        return new ArrayList<>(callbacks);
    }
}
