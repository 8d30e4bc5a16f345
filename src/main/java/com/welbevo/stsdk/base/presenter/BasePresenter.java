/*
 * Contract each presenter implements, so views can release it without knowing its type.
 */
package com.welbevo.stsdk.base.presenter;

public interface BasePresenter {

    /**
     * 界面销毁时释放（BaseView.onDestroy 调用）
     */
    void onDestory();
}
