/*
 * Hosts YLoginView as the content view, linking it back to this activity and applying setAnim; no
 * intent data is read.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YLoginView;

/**
 * 快速登录。系统分配账号。手机认证
 */
public class YLoginActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YLoginActivity", "onCreate");
        contentView = new YLoginView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }
}
