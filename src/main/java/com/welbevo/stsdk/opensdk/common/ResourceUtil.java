/*
 * Looks up resource ids by name in the running app's package, so SDK layouts and views can be
 * found without generated R constants. Each typed getter passes its resource type to
 * getIdentifier.
 */
package com.welbevo.stsdk.opensdk.common;

import android.content.Context;

/**
 * 按名字查资源 id：context.getResources().getIdentifier(name, type, packageName)，找不到时为 0
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 返回字符串内容（不是 id）
     */
    public static String getString(Context context, String name) {
        // A missing string name gives id 0, and Resources.getString(0) throws
        // Resources.NotFoundException.
        return context.getResources().getString(getStringId(context, name));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Uses context.getPackageName(), so the resources must exist in the host app's package.
        // Example: getId(ctx, "progressBar") returns that view's id, or 0 if no such id exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
