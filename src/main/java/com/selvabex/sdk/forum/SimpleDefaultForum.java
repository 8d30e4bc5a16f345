package com.selvabex.sdk.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.CheckSupportListener;
import com.selvabex.sdk.forum.listener.ForumListener;

/**
 * 默认的论坛接入，通过弹窗提供模拟的返回内容
 */
public class SimpleDefaultForum implements IForum {
    /**
     * The result is the user's choice: true from the "支持" button, false from "不支持"; onFailure is
     * never used here.
     */
    @Override
    public void isSupportBBS(final CheckSupportListener listener) {
        new AlertDialog.Builder(YFYSDK.getInstance().getContext())
                .setTitle("是否支持论坛")
                .setMessage("模拟")
                .setPositiveButton("支持", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("不支持", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(false);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * The dialog text is forumBean.toString(), so a null bean throws before any dialog appears.
     */
    @Override
    public void openBBS(ForumBean forumBean, final ForumListener listener) {
        new AlertDialog.Builder(YFYSDK.getInstance().getContext())
                .setTitle("打开论坛模拟")
                .setMessage(forumBean.toString())
                .setPositiveButton("打开成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("打开失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The error text passed to the listener is the same string as the button
                        // label.
                        listener.onError("打开失败");
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows the caller's message unchanged; a null message just leaves the dialog body empty.
     */
    @Override
    public void closeBBS(String message, final ForumListener listener) {
        new AlertDialog.Builder(YFYSDK.getInstance().getContext())
                .setTitle("关闭论坛模拟")
                .setMessage(message)
                .setPositiveButton("关闭成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("关闭失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onError("关闭失败");
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reads bean.getSceneID() for the message, so the bean must be non-null. YFYForum has already
     * rejected an empty scene ID before this point.
     */
    @Override
    public void isSupportScene(ForumBean bean, final CheckSupportListener listener) {
        new AlertDialog.Builder(YFYSDK.getInstance().getContext())
                .setTitle("是否支持场景")
                .setMessage("场景ID:"+bean.getSceneID())
                .setPositiveButton("支持", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("不支持", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(false);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Behaves like openBBS, only with a different title, and the same success and error callbacks.
     */
    @Override
    public void openBBSScene(ForumBean forumBean, final ForumListener listener) {
        new AlertDialog.Builder(YFYSDK.getInstance().getContext())
                .setTitle("打开场景模拟")
                .setMessage(forumBean.toString())
                .setPositiveButton("打开成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("打开失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onError("打开失败");
                        dialog.dismiss();
                    }
                }).show();
    }
}
