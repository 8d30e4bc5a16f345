/*
 * Static forwarders that look up resource ids and strings by name through ResourceUtil. The
 * Identifier variants take the name first and the Context second. getStringIdentifier returns the
 * int id of a string resource, while getString returns a String value.
 */
package com.selvabex.sdk.utils;

import android.content.Context;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * 按名字查资源；(Context, name) 与 (name, Context) 两种参数顺序都由 ResourceUtil 完成
 */
public class ResourceUtils {

    public static int getStyleId(Context context, String name) {
        return ResourceUtil.getStyleId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtil.getDrawableId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtil.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return ResourceUtil.getId(context, name);
    }

    public static String getString(Context context, String name) {
        return ResourceUtil.getString(context, name);
    }

    /**
     * getLayoutIdentifier(name, ctx) gives the same result as getLayoutId(ctx, name), and the same
     * pairing holds for the id, style and drawable variants.
     */
    public static int getLayoutIdentifier(String name, Context context) {
        return ResourceUtil.getLayoutId(context, name);
    }

    public static int getIdIdentifier(String name, Context context) {
        return ResourceUtil.getId(context, name);
    }

    public static int getStyleIdentifier(String name, Context context) {
        return ResourceUtil.getStyleId(context, name);
    }

    public static int getDrawableIdentifier(String name, Context context) {
        return ResourceUtil.getDrawableId(context, name);
    }

    public static int getStringIdentifier(String name, Context context) {
        return ResourceUtil.getStringId(context, name);
    }
}
