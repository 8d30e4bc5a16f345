/*
 * Base for LinearLayouts that build their own content: every constructor passes a LayoutInflater
 * for the view's context to the abstract init, so init runs before a subclass's field initializers
 * and constructor body have run, and onBack is an empty hook subclasses may override.
 */
package com.welbevo.stsdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout(Context context) {
        super(context);
        init(LayoutInflater.from(getContext()));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(LayoutInflater.from(getContext()));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(LayoutInflater.from(getContext()));
    }


    /**
     * 构造时调用，初始化ui内容
     */
    public abstract void init(LayoutInflater inflater);

    /**
     * 返回
     */
    public void onBack(){};

}
