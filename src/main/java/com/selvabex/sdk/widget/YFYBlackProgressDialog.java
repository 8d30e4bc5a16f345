/*
 * Shows a centered, untitled dialog with a progress layout and window background looked up by
 * name, using the "Theme_Dialog_Progress" style. Touches outside it do not close it.
 */
package com.selvabex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.selvabex.sdk.utils.ResourceUtils;

/**
 * 带转圈动画消息的弹窗
 * 样式：居中
 */
public class YFYBlackProgressDialog extends Dialog {

    public YFYBlackProgressDialog(Context context) {
        this(context,ResourceUtils.getStyleId(context,"Theme_Dialog_Progress"));
    }

    private YFYBlackProgressDialog(Context context, int themeResId) {
        super(context, ResourceUtils.getStyleId(context,"Theme_Dialog_Progress"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        getWindow().setGravity(Gravity.CENTER);
        // The no-title feature has to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(false);
        // The drawable and layout ids come from ResourceUtils lookups by name.
        getWindow().setBackgroundDrawableResource(ResourceUtils.getDrawableId(context,"bg_dialog_window_yfy"));
        View view = inflater.inflate(ResourceUtils.getLayoutId(context,"dialog_yfy_black_progress_loading"),null,false);

        // The view is set on the window before super.onCreate, so the base class sees the content
        // already installed.
        getWindow().setContentView(view);
        super.onCreate(savedInstanceState);
    }
}
