/*
 * Hosts YUserAccountView as the content view, linking it back to this activity and applying
 * setAnim; no intent data is read.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YUserAccountView;

/**
 * 账号登录
 */
public class YUserAccountActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YUserAccountActivity", "onCreate");
        contentView = new YUserAccountView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }
}
