/*
 * Shows the exit confirmation screen: onCreate builds an ExitViewV2 on the activity, makes it the
 * content view, hands it this activity, then applies the transition animation.
 */
package com.welbevo.stsdk.exit.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.exit.view.ExitViewV2;

/**
 * 退出确认界面（SDKMatrix.doExit 打开，不带参数）
 */
public class ExitActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("ExitActivity", "onCreate");
        contentView = new ExitViewV2(that);
        setContentView(contentView);
        // ExitViewV2.finish() closes this activity through the link
        contentView.setBaseActivity(this);
        setAnim();
    }
}
