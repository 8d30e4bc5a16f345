/*
 * Code-entry field on VerifyEditText, treated as a hidden EditText at child 0 followed by one view
 * per cell. A complete code reaches the listener once: mReported remembers the last code sent. The
 * text watcher clears mReported when the input drops below the cell count, so refilling even the
 * same code reports again. After setAutoWidth, onMeasure resizes the cells before the parent
 * measures.
 */
package com.welbevo.stsdk.widget.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 验证码输入框（基于 VerifyEditText）：一个完整的码只回调一次，改动后再次填满才再回调；
 * setAutoWidth 让格子均分整行宽度。
 */
public class VerCodeInputView extends VerifyEditText {

    private String mReported;
    private boolean mAutoWidth;

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 第 0 个子 view 是 VerifyEditText 里真正接收输入的隐藏输入框
        ((EditText) getChildAt(0)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // getChildCount() - 1 is the cell count. With 6 cells, deleting down to 5
                // characters clears the record.
                if (s.length() < getChildCount() - 1) {
                    mReported = null;
                }
            }
        });
    }

    public void setAutoWidth() {
        mAutoWidth = true;
        requestLayout();
    }

    public void setOnCompleteListener(final OnCompleteListener listener) {
        addInputCompleteListener(new InputCompleteListener() {
            @Override
            public void complete(String result) {
                // Forwards a code only when it differs from the last one forwarded, then records
                // it. result must not be null, since equals is called on it.
                if (!result.equals(mReported)) {
                    mReported = result;
                    listener.onComplete(result);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mAutoWidth && width > 0) {
            // 隐藏输入框与各格的左边距先扣掉，剩下的宽度按格数均分（格子保持正方形）
            int cells = getChildCount() - 1;
            // The hidden input's layout width counts as used space, along with each cell's left
            // margin, with negative margins counted as zero.
            int used = getChildAt(0).getLayoutParams().width;
            for (int i = 1; i <= cells; i++) {
                used += Math.max(0, ((LayoutParams) getChildAt(i).getLayoutParams()).leftMargin);
            }
            // For example, width 1080, padding 20 each side, input width 0 and six cells with 12
            // px margins give (1080 - 40 - 72) / 6 = 161 px per cell. Integer division drops the
            // remainder.
            int size = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - used) / cells);
            for (int i = 1; i <= cells; i++) {
                View cell = getChildAt(i);
                // Writes only on change, with height set equal to width so cells stay square.
                // Because this runs before super.onMeasure, the new sizes apply in this same pass.
                if (cell.getLayoutParams().width != size) {
                    cell.getLayoutParams().width = size;
                    cell.getLayoutParams().height = size;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnCompleteListener {
        void onComplete(String content);
    }
}
