/*
 * Hosts the identity verification screen: it builds a VerifiedView from the launching intent's
 * extras, makes it the content view, links it back to this activity and then calls setAnim.
 */
package com.welbevo.stsdk.verified.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.verified.view.VerifiedView;

public class VerifiedActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("VerifiedActivity", "onCreate");
        Bundle bundle = getIntent().getExtras();
        contentView = new VerifiedView(that, bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();

    }

}
