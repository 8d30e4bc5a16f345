/*
 * Adds a static launcher that packs a URL and the close and title flags into an explicit intent
 * for this web screen.
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;

/**
 * SimpleWebActivity，另可显示标题栏（后退 / 前进 / 刷新 / 关闭）
 */
public class YFYSdkWebActivity extends SimpleWebActivity {

    public static void start(Context context, String url, boolean closeAble, boolean showTitle) {
        LOG.i("点击了超链接：" + "url " + url);
        // The URL is logged before this check, so an empty or null URL is still logged, and then
        // nothing starts.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, YFYSdkWebActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("key_closeable", closeAble);
        intent.putExtra("key_title", showTitle);
        context.startActivity(intent);
    }
}
