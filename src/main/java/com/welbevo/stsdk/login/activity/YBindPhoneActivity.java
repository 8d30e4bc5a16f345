/*
 * Hosts YBindPhoneView, handing it the launching intent's extras after logging the UserPhone
 * stored under the data key.
 */
package com.welbevo.stsdk.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YBindPhoneView;
import com.welbevo.stsdk.user.model.UserPhone;

/**
 * 手机认证
 */
public class YBindPhoneActivity extends BaseActivity {
    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YBindPhoneActivity", "onCreate");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras must hold a UserPhone under data: a missing entry or another Parcelable type
        // throws here, before the view is built.
        Parcelable userPhone = bundle.getParcelable("data");
        LOG.i("data", "data " + ((UserPhone)userPhone).toString());
        contentView = new YBindPhoneView(that, bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }
}
