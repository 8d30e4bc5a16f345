/*
 * Shows announcement dialogs at two points in the game's life and then a coupon dialog.
 * yfyInitSuccess fetches notices off the calling thread, sorts them by pop scene into popSceneMap
 * and shows the init-scene ones. yfyLoginSuccess later reads the login-scene list from that same
 * map, so it only has something to show after an init fetch has filled it. A dialog is skipped
 * when the stored filter time equals today's date, and the login path leads to showSTCouponDialog
 * either directly or when its dialog is dismissed. The isInitUNoticeShowing flag blocks the login
 * path while the init dialog is up, and three static timestamp guards drop calls that repeat too
 * quickly.
 */
package com.selvabex.sdk.notice;

import android.content.Context;
import android.content.DialogInterface;

import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.ShengTianSDK;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UNotice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeManager {
    private static NoticeManager instance;
    /**
     * Holds the time in ms of the last yfyInitSuccess call, whether it was accepted or not. It
     * starts at 0, so the first call is never throttled.
     */
    private static long lastInitRequestTime;
    private static long lastLoginRequestTime;
    /**
     * True only between the init dialog's show and dismiss callbacks. yfyLoginSuccess reads it so
     * that a login notice does not stack on top of the init notice.
     */
    private boolean isInitUNoticeShowing = false;
    private static long lastShowSTCouponTime;

    private final static int POP_SCENE_LOGIN = 1;//登陆成功弹出
    private final static int POP_SCENE_INIT = 2;//初始化成功弹出

    /**
     * Maps a pop scene to its notices. It is written only by a non-empty init fetch, so an empty
     * or null fetch keeps the lists from the previous one.
     */
    private Map<Integer, List<UNotice>> popSceneMap = new HashMap<>();

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (instance == null) instance = new NoticeManager();
        return instance;
    }

    /**
     * 游戏初始化成功调用
     */
    public void yfyInitSuccess(final Context context) {
        // The throttle is checked before the notice switch, so even a call that is rejected for
        // allow_notice=0 still refreshes the timestamp.
        if (isInitFastRequest()) {
            Log.i("YFYSDK", "yfyInitSuccess isFastRequest return");
            return;
        }
        InitInfo initinfo = YFYSDK.getInstance().getInitInfo();
        // A missing InitInfo is treated the same as notices being switched off.
        if (initinfo == null || initinfo.getAllow_notice() == 0) {
            Log.i("YFYSDK", "yfyInitSuccess allow_notice=0 return");
            return;
        }
        AsyncExecutor.Worker<List<UNotice>> noticeWorker = new AsyncExecutor.Worker<List<UNotice>>() {
            @Override
            protected List<UNotice> doInBackground() {
                // Runs in the background worker, and its result is handed to onPostExecute.
                return U8Proxy.getNotice();
            }

            @Override
            protected void onPostExecute(List<UNotice> noticeList) {
                super.onPostExecute(noticeList);
                try {
                    // Null entries and notices whose pop scene is neither 1 nor 2 are dropped.
                    // Both lists are stored even when one is empty, so a fresh fetch that has only
                    // init notices clears the old login list.
                    if (popSceneMap != null && noticeList != null && noticeList.size() > 0) {
                        List<UNotice> allOnInitNotice = new ArrayList<>();
                        List<UNotice> allOnLoginNotice = new ArrayList<>();
                        for (UNotice notice : noticeList) {
                            if (notice != null) {
                                if (notice.getPop_scene() == POP_SCENE_INIT) {//初始化成功后弹出
                                    allOnInitNotice.add(notice);
                                } else if (notice.getPop_scene() == POP_SCENE_LOGIN) {//登陆成功后弹出
                                    allOnLoginNotice.add(notice);
                                }
                            }
                        }
                        popSceneMap.put(POP_SCENE_INIT, allOnInitNotice);
                        popSceneMap.put(POP_SCENE_LOGIN, allOnLoginNotice);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {//展示初始化公告
                    // Gives today's date as a yyyy/MM/dd string. The dialog is suppressed only
                    // when the stored filter time is exactly this string, so a value saved on an
                    // earlier day no longer matches.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    Date date = new Date(System.currentTimeMillis());
                    String now_date = format.format(date);
                    String filterTime = SharedPreferencesUtil.getInstance(context).getFilterTime();
                    if (!(filterTime != null && filterTime.equals(now_date))) {
                        if (popSceneMap != null && popSceneMap.containsKey(POP_SCENE_INIT)) {
                            List<UNotice> allNotice = popSceneMap.get(POP_SCENE_INIT);
                            // An empty list shows nothing. Otherwise the scene is passed to
                            // NoticeDialog as the string "2".
                            if (allNotice != null && allNotice.size() > 0) {
                                //初始化成功后弹出公告
                                NoticeDialog initdialog = new NoticeDialog(context, allNotice, POP_SCENE_INIT + "");
                                //设置公告弹窗显示监听和消失监听
                                initdialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        isInitUNoticeShowing = true;
                                    }
                                });
                                initdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        isInitUNoticeShowing = false;
                                    }
                                });
                                initdialog.show();
                            }
                        } else {
                            Log.i("YFYSDK", "未配置初始化公告");
                        }
                    } else {
                        Log.i("YFYSDK", "yfyInitSuccess 公告 已勾选今日不再弹出");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new AsyncExecutor().execute(noticeWorker);
    }

    /**
     * 游戏登陆成功后调用
     */
    public void yfyLoginSuccess(final Context context) {
        // This is tested before the throttle, so a call dropped here leaves lastLoginRequestTime
        // untouched, and no coupon is shown either.
        if (isInitUNoticeShowing){
            Log.i("YFYSDK", "yfy init notice dialog showing");
            return;
        }
        if (isLoginFastRequest()) {
            Log.i("YFYSDK", "yfyLoginSuccess isFastRequest return");
            return;
        }
        // The dialog is built and shown inside this Runnable on the main thread. The filter date
        // is read when the Runnable runs, not when yfyLoginSuccess is called.
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {//展示登陆公告
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    Date date = new Date(System.currentTimeMillis());
                    String now_date = format.format(date);

                    String filterTime = SharedPreferencesUtil.getInstance(context).getFilterTime();
                    // The coupon is shown at once when today is filtered out, when the map has no
                    // login list, when that list is empty, or when building the dialog throws.
                    // Otherwise it waits until the login dialog is dismissed.
                    if (!(filterTime != null && filterTime.equals(now_date))) {
                        try {
                            if (popSceneMap != null && popSceneMap.containsKey(POP_SCENE_LOGIN)) {
                                List<UNotice> allNotice = popSceneMap.get(POP_SCENE_LOGIN);
                                if (allNotice != null && allNotice.size() > 0) {
                                    NoticeDialog dialog = new NoticeDialog(context, allNotice, POP_SCENE_LOGIN + "");
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            //导量
                                            showSTCouponDialog();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    //导量
                                    showSTCouponDialog();
                                }
                            } else {
                                //导量
                                showSTCouponDialog();
                            }
                        } catch (Exception e) {
                            showSTCouponDialog();
                        }
                    } else {
                        Log.i("YFYSDK", "yfyLoginSuccess 公告 已勾选今日不再弹出");
                        //导量
                        showSTCouponDialog();
                    }
                } catch (Exception e) {
                    // A failure before the inner try, such as while reading the filter time, ends
                    // here without any coupon.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 弹出生天优惠券弹窗
     * 在登陆成功后弹出
     */
    public void showSTCouponDialog() {
        try {
             // The throttle is checked before the class lookup, so the timestamp advances even
             // when the coupon class is absent.
             if (isShowCouponFastRequest()) {
                 Log.i("YFYSDK", "showSTCouponDialog isFastRequest return");
                 return;
             }
            // Throwable is caught below, so if this class cannot be found or loaded the error is
            // printed instead of propagating.
            Class<?> aClass = Class.forName("com.selvabex.sdk.ShengTianSDK");
            if (aClass != null) {
                ShengTianSDK.getInstance().showCouponDialog();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 防止 初始化请求过快 限制
     *
     * @return 是否请求过快
     */
    private static boolean isInitFastRequest() {
        // The timestamp is updated on every call, including rejected ones, so each call is
        // compared with the one just before it. For example, calls at t, t+800 and t+1600 ms
        // return false, true, true.
        long currentTime = System.currentTimeMillis();
        // 显然 lastTime 并不能保证更新的过程只有同步，所以这里在某些情况下可能有线程错乱，如果线程错乱的话，
        // 那么会导致判断出来的时间间隔相对比较小
        boolean isFastRequest = (currentTime - lastInitRequestTime) <= 1000;
        lastInitRequestTime = currentTime;
        return isFastRequest;
    }

    /**
     * 防止 登陆请求过快 限制
     *
     * @return 是否请求过快
     */
    private static boolean isLoginFastRequest() {
        // Uses the same scheme with a 1500 ms window. A second call 1200 ms after the first is
        // rejected, while one 1600 ms after it passes.
        long currentTime = System.currentTimeMillis();
        // 显然 lastTime 并不能保证更新的过程只有同步，所以这里在某些情况下可能有线程错乱，如果线程错乱的话，
        // 那么会导致判断出来的时间间隔相对比较小
        boolean isFastRequest = (currentTime - lastLoginRequestTime) <= 1500;
        lastLoginRequestTime = currentTime;
        return isFastRequest;
    }

    /**
     * 防止 弹出优惠券过快 限制
     *
     * @return 是否请求过快
     */
    private static boolean isShowCouponFastRequest() {
        // Uses the same scheme as the init guard with a 1000 ms window, shared by every caller of
        // showSTCouponDialog.
        long currentTime = System.currentTimeMillis();
        // 显然 lastTime 并不能保证更新的过程只有同步，所以这里在某些情况下可能有线程错乱，如果线程错乱的话，
        // 那么会导致判断出来的时间间隔相对比较小
        boolean isFastRequest = (currentTime - lastShowSTCouponTime) <= 1000;
        lastShowSTCouponTime = currentTime;
        return isFastRequest;
    }
}
