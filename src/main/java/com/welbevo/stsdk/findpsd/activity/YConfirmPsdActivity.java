/*
 * Hosts YConfirmPsdView as the whole screen: after the base setup it builds the view, sets it as
 * the content, links it back to this activity and applies the animation.
 */
package com.welbevo.stsdk.findpsd.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.findpsd.view.YConfirmPsdView;

public class YConfirmPsdActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YConfirmPsdActivity", "onCreate");
        contentView = new YConfirmPsdView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim(); // 设置进出场动画
    }
}
