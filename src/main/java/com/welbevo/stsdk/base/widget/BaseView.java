/*
 * Screen base that is both a LinearLayout and a BaseUi, so a presenter can drive it without
 * touching the activity directly. Navigation, results, finish and onStart are forwarded to a
 * BaseActivity that must be attached with setBaseActivity, and are silently skipped while it is
 * null. The view tracks one progress dialog at a time, and onDestroy closes that dialog before
 * notifying the presenter. User data is written through to UserManager, and a non-empty uid is
 * also written to SharePreferenceManager.
 */
package com.welbevo.stsdk.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.presenter.BasePresenter;
import com.utils.android.library.manager.CacheManager;
import com.welbevo.stsdk.base.widget.progress.STProgressDialog;
import com.welbevo.stsdk.base.widget.progress.STProgressDialogWithTimer;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

public abstract class BaseView extends BaseLinearLayout implements BaseUi{

    private final String TAG = "BaseView";

    /**
     * Host for every forwarded call; while null, those calls do nothing and getIntentExtrasKey
     * falls back to a fixed key. setBaseActivity and setmBaseActvity write this same field.
     */
    protected BaseActivity mBaseActvity;

    /**
     * Set by setPresenter; onDestroy calls its onDestory only when it is non-null.
     */
    protected BasePresenter mPresenter;

    /**
     * The one dialog this view tracks; each show variant replaces it, and dismissProgress clears
     * it.
     */
    protected STProgressDialog progressDialog;


    public BaseView(Context context) {
        super(context);
    }


    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public void showToast(String tip) {
        STToast.show(getContext(), tip);
    }

    public void setBaseActivity(BaseActivity activity){
        this.mBaseActvity = activity;
    }

    public BaseActivity getmBaseActvity() {
        return mBaseActvity;
    }

    public void setmBaseActvity(BaseActivity mBaseActvity) {
        this.mBaseActvity = mBaseActvity;
    }

    /**
     * 显示提示信息
     */
    public void showTip(String tip){
        showToast(tip);
    }

    @Override
    public void showProgres() {
        // A dialog still showing from an earlier call is closed first, so only one stays up.
        dismissProgress();
        progressDialog = STProgressDialog.show(getContext(), false);
    }

    @Override
    public void showProgres(String message) {
        dismissProgress();
        progressDialog = STProgressDialog.show(getContext(), false, message, null);
    }

    @Override
    public void showProgress(String message, int timer, STProgressDialogWithTimer.OnTimerListener onTimerListener) {
        dismissProgress();
        // The timer overload builds an STProgressDialogWithTimer, which the field still holds as
        // an STProgressDialog.
        progressDialog = STProgressDialog.show(getContext(), false, timer, onTimerListener, message, null);
    }

    @Override
    public void dismissProgress() {
        // The reference is cleared only when the dialog is showing; one closed some other way
        // stays referenced until the next show replaces it.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startActivity(STDLIntent intent){
        if(mBaseActvity != null){
            mBaseActvity.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Class<?> clazz) {
        if(mBaseActvity != null){
            mBaseActvity.startActivity(clazz);
        }
    }

    @Override
    public void startActivity(Bundle bundle,Class<?> clazz) {
        if(mBaseActvity != null){
            mBaseActvity.startActivity(bundle, clazz);
        }
    }

    @Override
    public void startActivityForResult(Class<?> clazz, int requestCode) {
        if(mBaseActvity != null){
            mBaseActvity.startActivityForResult(clazz, requestCode);
        }    }

    /**
     * Unlike the other overloads, this uses the Activity passed in rather than mBaseActvity, so it
     * works with no host attached; context must not be null.
     */
    public void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Bundle bundle, Class<?> clazz, int requestCode) {
        if(mBaseActvity != null){
            mBaseActvity.startActivityForResult(bundle, clazz, requestCode);
        }

    }

    @Override
    public void setResult(int resultCode) {
        if(mBaseActvity != null){
            // Results go to the host's setPluginResult, not to Activity.setResult.
            mBaseActvity.setPluginResult(resultCode);
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        if(mBaseActvity != null){
            mBaseActvity.setPluginResult(resultCode, data);
        }

    }

    @Override
    public void onStart() {
        if(mBaseActvity != null){
            mBaseActvity.onStart();
        }

    }

    @Override
    public void finish() {
        if(mBaseActvity != null){
            mBaseActvity.finish();
        }

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getIntentExtrasKey(){
        if(mBaseActvity != null){
            return mBaseActvity.getIntentExtrasKey();
        }else{
            // Fixed key used only when no host activity is attached.
            return "com.valvavia.sdk.plugin.data";
        }
    }

    @Override
    public void onBack() {
        // Logs the concrete subclass name, so the log shows which screen handled the back press.
        LOG.i(TAG, "onBack" + this.getClass().getSimpleName());
        super.onBack();
    }

    @Override
    public CacheManager getCacheManager(){
        // A CacheManager is fetched for the view's context on each call instead of being kept in a
        // field.
        return CacheManager.get(getContext());
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the presenter is told, so no progress window outlives the
        // view.
        dismissProgress();
        if (null != mPresenter)
        mPresenter.onDestory();
    }

    public void onResume() {
        LOG.i(TAG, "onResume");
    }


    public void onPause() {
        LOG.i(TAG, "onPause");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        LOG.i(TAG, "onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setVisible(int visible) {
        // visible is passed straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        setVisibility(visible);
    }

    @Override
    public void setUser(User user) {
        LOG.i(TAG, "设置用户信息");
        if(user != null){
            // Only the uid is logged; the token and personal details stay out of the log.
            LOG.i(TAG, "uid = " + user.getUid());
        }

        // The uid reaches shared preferences only when the user is non-null and the uid non-empty,
        // yet UserManager below receives the user even when it is null.
        if(user != null && !TextUtils.isEmpty(user.getUid())){
            SharePreferenceManager.getInstance(getAppContext()).setUserId(user.getUid());
        }
        UserManager.getInstance(getContext()).setUser(user);
    }

    @Override
    public User getUser() {
        // Reads from UserManager for this view's context rather than from a field of the view.
        return UserManager.getInstance(getContext()).getUser();
    }

    @Override
    public Context getAppContext() {
        // Returns the view's own context, which is whatever context the view was built with.
        return getContext();
    }

    public void setTitle(String title){

    }

    public void setBackBtnVisible(int visible){

    }

}
