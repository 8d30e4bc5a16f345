/*
 * Shows short centred toasts built from the image_toast_layout layout: one with the image hidden
 * for text only, one with a given image resource. Both methods share the static toast field. Each
 * cancels and drops the toast still held there before building a new one, so a new call replaces
 * the toast on screen instead of queuing behind it. The layout, its views and the font are all
 * looked up by name through ResourceUtil.
 */
package com.welbevo.stsdk.base.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FontUtils;

public class STToast {
    /**
     * Last toast built by either method; it is null before the first call and briefly between the
     * cancel and the rebuild.
     */
    private static Toast toast = null;

    public static void show(Context context, String text) {
        showWholeCornerTextToast(context, text);
    }

    public static void showWholeCornerTextToast(Context context, String text) {
        // Null or empty text returns before the current toast is touched, so an earlier toast
        // keeps showing.
        if (TextUtils.isEmpty(text))
            return;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "image_toast_layout"), null);
        ImageView toastImage = view.findViewById(ResourceUtil.getId(context, "toast_img"));
        TextView toastText = view.findViewById(ResourceUtil.getId(context, "toast_msg"));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toastText.getLayoutParams(); //取控件textView当前的布局参数
        toastText.setLayoutParams(linearParams);
        toastText.setText(text);
        FontUtils.setFontWithArYuan(toastText);
        toastText.setGravity(Gravity.CENTER_HORIZONTAL);
        toastText.setLineSpacing(0, 1.3f);
        // The text toast shares its layout with the image toast, so the image view is hidden to
        // leave only the text.
        toastImage.setVisibility(View.GONE);
        // A failure to set the gravity is only printed, and the toast still shows at its default
        // position.
        try {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showWholeCornerImageToast(Context context, String text, int resId) {
        // There is no empty-text check here, so an empty or null text still shows the toast with
        // the image.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "image_toast_layout"), null);
        ImageView toastImage = view.findViewById(ResourceUtil.getId(context, "toast_img"));
        TextView toastText = view.findViewById(ResourceUtil.getId(context, "toast_msg"));
        toastImage.setImageResource(resId);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toastText.getLayoutParams(); //取控件textView当前的布局参数
        toastText.setLayoutParams(linearParams);
        toastText.setText(text);
        toastText.setGravity(Gravity.CENTER_HORIZONTAL);
        toastText.setLineSpacing(0, 1.3f);
        toast.setDuration(Toast.LENGTH_SHORT);
        try {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.setView(view);
        toast.show();
    }
}
