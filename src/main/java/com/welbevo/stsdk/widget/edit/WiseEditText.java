/*
 * EditText whose delete can be intercepted by a listener. When onDeleteClick returns true the
 * deletion is consumed. When it returns false, or no listener is set, normal deletion runs.
 */
package com.welbevo.stsdk.widget.edit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 能收到删除键的输入框：实体键走 onKeyDown，软键盘的删除走 InputConnection.deleteSurroundingText
 */
public class WiseEditText extends EditText {

    private OnDelKeyEventListener mDelKeyEventListener;

    public WiseEditText(Context context) {
        super(context);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        mDelKeyEventListener = delKeyEventListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_DEL consults the listener; every other key goes straight to EditText.
        if (keyCode == KeyEvent.KEYCODE_DEL && mDelKeyEventListener != null && mDelKeyEventListener.onDeleteClick()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the framework connection, so every call except deleteSurroundingText passes
        // through unchanged.
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a single-character backward delete counts as a delete key press. Longer or
                // forward deletions skip the listener.
                if (beforeLength == 1 && afterLength == 0 && mDelKeyEventListener != null
                        && mDelKeyEventListener.onDeleteClick()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    public interface OnDelKeyEventListener {
        /**
         * @return true 表示已处理，输入框不再删除
         */
        boolean onDeleteClick();
    }
}
