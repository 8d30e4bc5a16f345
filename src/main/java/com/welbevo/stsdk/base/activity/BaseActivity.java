/*
 * Base screen that owns an optional BaseView and forwards start, resume, pause, new-intent,
 * activity-result and destroy events to it. It also provides helpers that build explicit intents
 * from a class and an optional Bundle. Events are forwarded after the framework call, except
 * destroy, where the view goes first. Plugin intents go through the plugin manager and all others
 * through the normal startActivity.
 */
package com.welbevo.stsdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvavia.dl.dynamicload.STDLProxyActivity;
import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.dynamicload.internal.STDLPluginManager;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

/**
 * SDK 界面的基类：子类把界面做成 BaseView 放进 contentView，生命周期、返回结果和新 intent 转交给它。
 * Bundle 以普通 extras 放进 intent（HtmlActivity 等直接按 key 读）。
 */
public class BaseActivity extends STDLProxyActivity {

    /**
     * 当作 Context 传给界面的 Activity
     */
    protected Activity that = this;

    /**
     * May stay null; every forward checks it, so screens without a view still work.
     */
    protected BaseView contentView;

    // BaseView.onStart 会回调本类 onStart，用它挡住这次重入
    private boolean mInStart;

    public void setAnim() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public User getCurrentUser() {
        return UserManager.getInstance(this).getUser();
    }

    public void showToast(String msg) {
        STToast.show(this, msg);
    }

    public String getIntentExtrasKey() {
        return "com.valvavia.sdk.plugin.data";
    }

    /**
     * Chosen only when the argument's static type is STDLIntent. An STDLIntent held in an Intent
     * variable goes to the plain Activity method instead.
     */
    public void startActivity(STDLIntent intent) {
        STDLPluginManager.getInstance(this).startPluginActivity(this, intent);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * putExtras copies the bundle's entries as top-level extras rather than nesting them under
     * getIntentExtrasKey.
     */
    public void startActivity(Bundle bundle, Class<?> clazz) {
        startActivity(new Intent(this, clazz).putExtras(bundle));
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    public void startActivityForResult(Bundle bundle, Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz).putExtras(bundle), requestCode);
    }

    public void setPluginResult(int resultCode) {
        setResult(resultCode);
    }

    public void setPluginResult(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    @Override
    public void onStart() {
        // A reentrant call coming from contentView.onStart returns here, so super.onStart runs
        // once per real start.
        if (mInStart) {
            return;
        }
        mInStart = true;
        super.onStart();
        if (contentView != null) {
            contentView.onStart();
        }
        mInStart = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the launching
        // one, before the view handles it.
        setIntent(intent);
        if (contentView != null) {
            contentView.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentView != null) {
            contentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before super.onDestroy, so it can still use the activity while
        // releasing.
        if (contentView != null) {
            contentView.onDestroy();
        }
        super.onDestroy();
    }
}
