/*
 * Shows a six-box numeric code entry. A 1 dp hidden WiseEditText receives every keystroke, and a
 * TextWatcher copies each inserted character into the box whose index equals the change offset, or
 * empties that box on a removal. Boxes sit in mTextViewList from left to right, so box i mirrors
 * character i of the hidden text. A box's background switches between the normal and selected
 * drawables as it empties and fills. A separate delete-key hook clears the last filled box. Once
 * six characters are present, whether through typing, setDefaultContent or a late
 * addInputCompleteListener, the single InputCompleteListener receives the string, and tapping the
 * row or attaching it to a window focuses the hidden field and asks for the soft keyboard.
 */
package com.welbevo.stsdk.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名 VerifyEditText
 */
public class VerifyEditText extends LinearLayout {
    private final static String TAG = "VerifyEditText";

    // 默认显示的item 的数量
    private final static int DEFAULT_ITEM_COUNT = 6;
    // 默认的宽度
    private final static int DEFAULT_ITEM_WIDTH = 40;
    // 默认的间距
    private final static int DEFAULT_ITEM_MARGIN = 3;
    // 默认字体大小
    private final static int DEFAULT_ITEM_TEXT_SIZE = 10;
    // 密码可见的时间长短
    private final static int DEFAULT_PASSWORD_VISIBLE_TIME = 200;

    /**
     * Box views in display order, where index i shows the i-th character; the completion checks
     * compare text lengths against this list's size, which is six once init has run.
     */
    private final List<TextView> mTextViewList = new ArrayList<>();

    // 实际接收输入的隐藏输入框
    private WiseEditText mEditText;
    // 输入完成的回调
    private InputCompleteListener mInputCompleteListener;
    /**
     * Kept for the input-method service lookup in showSoftKeyBoard.
     */
    private Context mContext;
    private int mPreviousLength;
    private boolean mBackSpace;
    /**
     * drawableSelected marks a filled box and drawableNormal an empty one; either may be null, and
     * setTextViewBackground then leaves the box's background as it was.
     */
    private Drawable drawableSelected;
    private Drawable drawableNormal;
    private TextWatcher textWatcher;

    /**
     * Every constructor funnels into init, so the hidden field and the six boxes exist before any
     * public method can run.
     */
    public VerifyEditText(Context context) {
        super(context);
        init(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int start = 0;

    /**
     * Adds the hidden edit text first, at child index 0, and then the six boxes, so each box's
     * child index is one above its list index. Sizes are converted from dp once here: a box is 40
     * dp square, for example 120 px at density 3.0.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        drawableNormal = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "shape_verify_edittext_default_bg2"));
        drawableSelected = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "shape_verify_edittext_default_bg"));
        int textColor = ContextCompat.getColor(context, ResourceUtil.getColorId(context, "dark"));
        int itemWidth = DisplayUtils.dp2px(context, DEFAULT_ITEM_WIDTH);
        int itemHeight = DisplayUtils.dp2px(context, DEFAULT_ITEM_WIDTH);
        int itemMargin = DisplayUtils.dp2px(context, DEFAULT_ITEM_MARGIN);
        float textSize = sp2px(context, DEFAULT_ITEM_TEXT_SIZE);
        mEditText = new WiseEditText(context);
        // Clears the rightmost non-empty box and resets its background. For example, with three
        // boxes filled it empties index 2, and with every box empty it changes nothing; every
        // branch returns false.
        mEditText.setDelKeyEventListener(new WiseEditText.OnDelKeyEventListener() {
            @Override
            public boolean onDeleteClick() {
                LOG.i(TAG, "onKey text = " + mEditText.getText());
                for (int i = mTextViewList.size() - 1; i >= 0; i--) {
                    TextView textView = mTextViewList.get(i);
                    if (!TextUtils.isEmpty(textView.getText())) {
                        LOG.i(TAG, "onKey i = " + i);
                        textView.setText("");
                        setTextViewBackground(textView, drawableNormal);
                        return false;
                    }
                }
                return false;
            }
        });

        // Only numeric input is accepted, and the six-character length filter matches the six
        // boxes that onTextChanged indexes by change offset.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Shrunk to 1 dp with no cursor or background, so it is effectively invisible while still
        // taking focus and key input.
        mEditText.setLayoutParams(new LayoutParams(DisplayUtils.dp2px(context, 1), DisplayUtils.dp2px(context, 1)));
        mEditText.setCursorVisible(false);
        mEditText.setBackground(null);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_ITEM_COUNT)});
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.i(TAG, "onTextChanged s = " + s);
                LOG.i(TAG, "onTextChanged start = " + start);
                // This first concatenation of the boxes is only logged; it has no effect on the
                // result.
                int textChildCount = mTextViewList.size();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < textChildCount; i++) {
                    TextView textView = mTextViewList.get(i);
                    if (!TextUtils.isEmpty(textView.getText())) {
                        sb.append(textView.getText());
                    }
                }
                LOG.i(TAG, "onTextChanged s1 = " + sb.toString());
                LOG.i(TAG, "onTextChanged start = " + start);
                // The box to update is chosen by the change offset, so an edit in the middle of
                // the hidden text lands in the matching box.
                TextView currentTextView = mTextViewList.get(start);
                // before == 0 means a pure insertion; any removal or replacement (before > 0)
                // empties just the box at start. Example: typing a third digit into "12" gives s =
                // "123", start 2 and length 3, so input is "3" and box 2 shows it.
                if (before == 0) {
                    CharSequence input;
                    int length = s.length();
                    if (start > length) {
                        input = s;
                    } else {
                        // When start equals the length, the character before start is used (none
                        // when the text is empty); otherwise the text from start onward is taken
                        // and only its first character is shown, so a pasted run fills one box per
                        // event.
                        input = s.subSequence(start == length ? Math.max(start - 1, 0) : start, length);
                    }
                    LOG.i(TAG, " input = " + input);
                    if (!TextUtils.isEmpty(input)) {
                        CharSequence charSequence = input.subSequence(0, 1);
                        LOG.i(TAG, " charSequence = " + charSequence);
                        currentTextView.setText(charSequence);
                        if (false) { // 暂不支持密码隐藏输入
                            currentTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            currentTextView.postDelayed(() -> currentTextView.setTransformationMethod(PasswordTransformationMethod.getInstance()), DEFAULT_PASSWORD_VISIBLE_TIME);
                        }
                        setTextViewBackground(currentTextView, drawableSelected);
                    } else {
                        LOG.i(TAG, " input is null");
                    }
                } else {
                    currentTextView.setText("");
                    setTextViewBackground(currentTextView, drawableNormal);
                }
                // Box contents are gathered again after the update, skipping empty boxes, so s2
                // reaches six characters only when every box is filled.
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < textChildCount; i++) {
                    TextView textView = mTextViewList.get(i);
                    if (!TextUtils.isEmpty(textView.getText())) {
                        sb2.append(textView.getText());
                    }
                }
                String s2 = sb2.toString();
                LOG.i(TAG, "onTextChanged s2 = " + s2);
                // Completion fires once per keystroke: when all six boxes are filled, or else when
                // the hidden text reaches six characters.
                if (mInputCompleteListener != null && s2.length() == mTextViewList.size()) {
                    mInputCompleteListener.complete(s2);
                } else if (mInputCompleteListener != null && s.length() == mTextViewList.size()) {
                    mInputCompleteListener.complete(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEditText.addTextChangedListener(textWatcher);
        addView(mEditText);
        // Tapping anywhere on the row refocuses the hidden field and reopens the keyboard, because
        // the boxes themselves take no input.
        setOnClickListener(v -> {
            mEditText.requestFocus();
            showSoftKeyBoard();
        });

        //添加 N 个文本
        for (int i = 0; i < DEFAULT_ITEM_COUNT; i++) {
            final TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            // A zero height, which dp2px returns when display metrics are missing, falls back to
            // wrap content. The first box gets a -1 px left margin and each later box gets the 3
            // dp gap.
            LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight == 0 ? LayoutParams.WRAP_CONTENT : itemHeight);
            if (i == 0) {
                layoutParams.leftMargin = -1;
            } else {
                layoutParams.leftMargin = itemMargin;
            }
            textView.setLayoutParams(layoutParams);
            setTextViewBackground(textView, drawableNormal);
            addView(textView);
            textView.clearFocus();
            mTextViewList.add(textView);
        }
    }

    /**
     * Returns the same watcher instance that init registered on the hidden field, so a caller can
     * pass it to removeTextChangedListener.
     */
    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The keyboard request is posted to run 500 ms after attachment instead of running inside
        // this callback.
        mEditText.postDelayed(this::showSoftKeyBoard, 500);
    }

    private void setTextViewBackground(TextView textView, Drawable drawable) {
        if (drawable != null) {
            textView.setBackground(drawable);
        }
    }

    /**
     * 获取输入的内容
     *
     * @return
     */
    public String getContent() {
        // Reads the hidden field rather than the boxes, so the result is the typed text of at most
        // six characters, or an empty string when nothing is entered.
        if (TextUtils.isEmpty(mEditText.getText())) {
            return "";
        } else {
            return mEditText.getText().toString();
        }
    }

    /**
     * 清空输入的内容
     */
    public void clearContent() {
        // Clearing the hidden field fires the watcher, which empties only box 0 for that removal;
        // the loop then resets every box so that no stale digit remains.
        mEditText.setText("");
        for (int i = 0; i < mTextViewList.size(); i++) {
            final TextView textView = mTextViewList.get(i);
            textView.setText("");
            setTextViewBackground(textView, drawableNormal);
        }
    }

    /**
     * str must be non-null because its characters are read directly. setText fires the watcher
     * once, then the first min(length, 6) characters are copied into the boxes. Example: "1234567"
     * fills all six boxes and reports "123456", while "123" fills three boxes and reports nothing.
     */
    public void setDefaultContent(String str) {
        mEditText.setText(str);
        mEditText.requestFocus();
        char[] chars = str.toCharArray();
        int ll = Math.min(chars.length, mTextViewList.size());
        for (int i = 0; i < ll; i++) {
            String s = String.valueOf(chars[i]);
            final TextView textView = mTextViewList.get(i);
            textView.setText(s);
            setTextViewBackground(textView, drawableSelected);
        }
        if (mInputCompleteListener != null && ll == mTextViewList.size()) {
            mInputCompleteListener.complete(str.substring(0, ll));
        }
    }


    /**
     * 输入完成时候的回调
     */
    public interface InputCompleteListener {

        /**
         * 输入完成
         *
         * @param result
         */
        void complete(String result);
    }


    /**
     * Makes the hidden field focusable and focused before asking the input method to show, since
     * showSoftInput acts on a view that holds focus.
     */
    private void showSoftKeyBoard() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();//请求焦点
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Rounds to the nearest pixel, for example 10 sp at scaledDensity 3.0 gives 30 px. The result
     * is passed to setTextSize in px.
     */
    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * Replaces any earlier listener rather than adding a second one. If the hidden field already
     * holds six characters, for example after setDefaultContent, the new listener is called at
     * once with that text, so it still receives a completion that happened before it was set.
     */
    public void addInputCompleteListener(InputCompleteListener inputCompleteListener) {
        mInputCompleteListener = inputCompleteListener;
        Editable editable = mEditText.getText();
        if (!TextUtils.isEmpty(editable) && editable.toString().length() == mTextViewList.size()) {
            mInputCompleteListener.complete(editable.toString());
        }
    }


}
