/*
 * Forum plugin contract. Apart from isSupportMethod, which returns a boolean directly, results of
 * support checks and of opening or closing are delivered through the listener passed to each call.
 */
package com.selvabex.sdk.forum;

import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.CheckSupportListener;
import com.selvabex.sdk.forum.listener.ForumListener;

/**
 * 论坛插件
 */
public interface IForum {

    void isSupportBBS(CheckSupportListener listener);

    boolean isSupportMethod(String methodName);

    void openBBS(ForumBean forumBean, ForumListener listener);

    void closeBBS(String message, ForumListener listener);

    void isSupportScene(ForumBean forumBean, CheckSupportListener listener);

    void openBBSScene(ForumBean forumBean, ForumListener listener);
}
