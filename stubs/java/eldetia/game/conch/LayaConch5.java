// Stand-in for the HTML5 game engine: its view. Shows nothing and runs no script; it only receives keys.
package eldetia.game.conch;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import eldetia.game.browser.ExportJavaFunction;

public class LayaConch5 extends FrameLayout implements View.OnKeyListener {

    public LayaConch5(Context context) {
        super(context);
        setOnKeyListener(this);
        ExportJavaFunction.attach(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /** The engine runs inside the app, not as a plug-in of another host. */
    public boolean getIsPlug() {
        return false;
    }
}
