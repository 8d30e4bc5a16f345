/*
 * Hosts YBindDefaultPhoneView: the launching intent's extras are logged and passed whole to that
 * view, which becomes the content view and is linked back to this activity before setAnim runs.
 */
package com.welbevo.stsdk.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YBindDefaultPhoneView;
import com.welbevo.stsdk.user.model.UserPhone;

/**
 * 快速登录。系统分配账号。手机认证
 */
public class YBindDefaultPhoneActivity extends BaseActivity {
    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YBindPhoneActivity", "onCreate");
        Intent intent = getIntent();
        // The intent must carry extras. The userPhone entry is optional and is only logged when
        // present.
        Bundle bundle = intent.getExtras();
        UserPhone userPhone = bundle.getParcelable("userPhone");
        if (userPhone != null) {
            LOG.i("userPhone", "userPhone " + userPhone.toString());
        }
        contentView = new YBindDefaultPhoneView(that, bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }
}
