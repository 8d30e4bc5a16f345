/*
 * Feeds each key press and release on the view into the native engine, then decides whether
 * Android should keep handling the key.
 */
package eldetia.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;
import eldetia.game.conch.LayaConch5;

public class LayaConch5_Child extends LayaConch5 {

	public LayaConch5_Child(Context context) {
		super(context);
	}

	// 虚拟按键的处理
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.e("input", ">>>>>>>>>>>>>>>>" + keyCode);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// The native side gets 0 for a press and 1 for a release; other actions, such as
			// ACTION_MULTIPLE, are not forwarded.
			ConchJNI.handleKeyEvent(keyCode, 0);

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			ConchJNI.handleKeyEvent(keyCode, 1);
		}

		ExportJavaFunction c2d = ExportJavaFunction.GetInstance();
		if (null != c2d) {
			// In plug mode no key is consumed, including back, so the host keeps its own handling.
			if (c2d.m_pEngine.getIsPlug()) {
				return false;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.e("", "onKey = " + keyCode);
			return ConchJNI.onBackPressed() ? false : false;
		}

		// Only the back key's release is consumed; its press returned false above, and every other
		// key returns false.
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) ? true
				: false;
	}

}
