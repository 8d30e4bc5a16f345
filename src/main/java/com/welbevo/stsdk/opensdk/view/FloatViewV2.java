/*
 * Shows a draggable floating button inside the given activity's window: a logo with a red-spot
 * badge, plus a row of item buttons that expands beside it, all built from the config returned by
 * FloatDataManager. The constructor must call initFloatWindow before createFloatView, because the
 * second one fills in the LayoutParams that the first one creates. Dragging moves the window and a
 * tap toggles the row. Releasing snaps the button to the nearer screen edge and saves its position
 * through SharePreferenceManager. After five seconds with no touch, runnableTask swaps in a
 * narrower side icon. mParams, mHandler and runnableTask are shared by the touch listener, the
 * item click listeners and the delayed task; removeFloatView detaches the whole window.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.utils.FontUtils;

import java.util.List;

/**
 * title: 悬浮控制类
 */
public class FloatViewV2 {

    /**
     * mContext Activity 指针
     */
    private Activity mContext;

    /**
     * 悬浮窗布局（包含原悬浮窗、子选项悬浮窗）
     */
    private LinearLayout rootView;
    /**
     * 悬浮窗（只有悬浮窗）
     */
    private View floatView;
    /**
     * 展开封面
     */
    private LinearLayout extendLayout;
    /**
     * float_icon:LOGO
     */
    private ImageView floatImage;
    /**
     * 红点
     */
    private ImageView floatRedSpot;

    /**
     * 窗口管理类
     */
    private WindowManager mManager;

    /**
     * 布局设置
     */
    private WindowManager.LayoutParams mParams;

    /**
     * Schedules runnableTask, the five-second idle snap. removeFloatView sets this to null, which
     * stops later scheduling but does not cancel a task already posted.
     */
    private Handler mHandler;

    /**
     * Holds the icon URLs and item list. The touch listener and runnableTask read it again after
     * creation.
     */
    private FloatConfig mFloatConfig;

    /**
     * 屏幕尺寸
     */

    private int screen_widht;
    /**
     * Both screen sizes are read only once, in createFloatView. They decide which edge the button
     * snaps to and the x value used for the right edge.
     */
    private int screen_height;

    /**
     * 悬浮窗默认属性
     */
    private final int DEFAULT_HEIGHT = 46;
    /**
     * These sizes are in dp and are turned into pixels in the constructor. The side icon is half
     * the width of the full logo: 23 dp against 46 dp.
     */
    private final int DEFAULT_WIDTH = 46;
    private final int DEFAULT_FLOAT_LEFT_RIGHT_WIDTH = 23;
    private int floateHeight = DEFAULT_HEIGHT;
    private int floateWidth = DEFAULT_WIDTH;
    private int floatLeftRightWidth = DEFAULT_FLOAT_LEFT_RIGHT_WIDTH;

    /**
     * 悬浮窗移动
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * These are the raw finger position and the window position recorded at ACTION_DOWN. Each move
     * adds the finger's displacement to the recorded window position.
     */
    private int xInParam;
    private int yInParam;

    private int floatItemIndex;

    /**
     * Holds one badge flag per config item, in the same order as the row. It stays null when the
     * config has no items, and canShowRedSpotOnFloat then hides the badge.
     */
    private boolean[] isRedSpotShow;

    public FloatViewV2(Activity context) {
        mContext = context;

        // The dp sizes are converted first because createFloatView uses the pixel values to resize
        // the logo.
        floateHeight = STTools.dip2px(context, DEFAULT_HEIGHT);
        floateWidth = STTools.dip2px(context, DEFAULT_WIDTH);
        floatLeftRightWidth = STTools.dip2px(context, DEFAULT_FLOAT_LEFT_RIGHT_WIDTH);

        initFloatWindow();
        createFloatView();

    }

    /**
     * 悬浮设置参数
     */
    private void initFloatWindow() {
        mManager = mContext.getWindowManager();
        mParams = new WindowManager.LayoutParams();
        // The position setup relies on gravity START|TOP, so x and y are offsets from the
        // top-left corner of the window.
        mParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL sends touches outside the button through to the activity underneath.
        // NOT_FOCUSABLE keeps the keyboard and focus with the activity.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //默认位置 高度
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A Handler built this way is bound to the looper of the constructing thread, so the
        // thread that builds the view must have a looper.
        mHandler = new Handler();
    }

    /**
     * 创建悬浮框
     */
    private void createFloatView() {
        mManager = mContext.getWindowManager();
        mFloatConfig = FloatDataManager.getInstance(mContext).getFloatData();

        // A second call does nothing once the view exists. A missing config stops the whole build,
        // so nothing is shown.
        if (floatView != null || mFloatConfig == null) {
            return;
        }

        screen_widht = mManager.getDefaultDisplay().getWidth();
        screen_height = mManager.getDefaultDisplay().getHeight();

        // This default vertical position, one sixth of the screen height, is used only when no
        // saved position applies.
        mParams.y = screen_height / 6;

        //默认在右侧靠边位置
        int paramsX = SharePreferenceManager.getInstance(mContext).getParamsX();
        int paramsY = SharePreferenceManager.getInstance(mContext).getParamsY();
        // If either saved coordinate equals 10086, the button starts at the right edge.
        // mParams.width is WRAP_CONTENT here, a negative constant, so x comes out just below the
        // screen width.
        if (paramsX == 10086 || paramsY == 10086) {
            mParams.x = screen_widht + mParams.width;
        } else {
            mParams.x = paramsX;
            mParams.y = paramsY;
        }

        //内容
        rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParamsRootView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, floateHeight);
        rootView.setLayoutParams(layoutParamsRootView);

        //悬浮按钮LayoutInflater
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int floatView_layoutId = ResourceUtil.getLayoutId(mContext,
                "float_extend_view");
        // If the layout resource cannot be found, the method returns before anything is added to
        // the window.
        if (floatView_layoutId <= 0) {
            return;
        }
        floatView = layoutInflater.inflate(floatView_layoutId,
                null);

        floatImage = floatView.findViewById(
                ResourceUtil.getId(mContext, "float_image"));
        floatRedSpot = floatView.findViewById(
                ResourceUtil.getId(mContext, "float_red_spot"));

        //子选项布局
        extendLayout = new LinearLayout(mContext);
        extendLayout.setOrientation(LinearLayout.HORIZONTAL);
        extendLayout.setPadding(0, 0, dip2px(mContext, 20f), 0);
        LinearLayout.LayoutParams layoutParamsExtend = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        extendLayout.setLayoutParams(layoutParamsExtend);
        extendLayout.setGravity(Gravity.CENTER_VERTICAL);


        LOG.i("examplestudio ", "浮标图片" + mFloatConfig.getIcon());
        // The full-size logo is used first; runnableTask later replaces it with the left or right
        // side icon.
        Picasso.with(mContext).load(mFloatConfig.getIcon()).resize(floateWidth, floateHeight).into(floatImage);

        final List<FloatItem> items = mFloatConfig.getItems();
        // With no items, the method returns before mManager.addView, so no window, touch handling
        // or idle task is set up.
        if (items == null || items.size() == 0) {
            return;
        }

        LOG.i("", "浮标子项" + mFloatConfig.getItems().size());

        isRedSpotShow = new boolean[items.size()];

        for (int i = 0; i < items.size(); i++) {

            floatItemIndex = i;

            final FloatItem item = items.get(i);
            View mItemView = layoutInflater.inflate(
                    ResourceUtil.getLayoutId(mContext, "float_item_view"), null);
            final ImageView mImage = mItemView.findViewById(
                    ResourceUtil.getId(mContext, "float_item_image"));

            final ImageView mRedSpot = mItemView.findViewById(
                    ResourceUtil.getId(mContext, "float_item_red_spot"));
            TextView mText = mItemView.findViewById(
                    ResourceUtil.getId(mContext, "float_item_text"));

            // An item of type 0 names a bundled drawable by its resource name. Any other type
            // treats the icon as a URL and loads it with Picasso at the size given by the dimen
            // resources.
            if (item.getType() == 0) {
                mImage.setImageDrawable(mContext.getResources().getDrawable(
                        ResourceUtil.getDrawableId(mContext, item
                                .getIcon())));
            } else {
                Picasso.with(mContext).load(item.getIcon()).resizeDimen(
                        ResourceUtil.getDimenId(mContext, "float_item_width"),
                        ResourceUtil.getDimenId(mContext, "float_item_height")).into(mImage);
            }

            FontUtils.setFontWithArYuan(mText);
            mText.setText(item.getTitle());

            //默认红点不显示
            mRedSpot.setVisibility(View.GONE);
            isRedSpotShow[floatItemIndex] = false;

            mItemView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Items act only for a logged-in user. Otherwise a toast appears, and the
                    // badge and the row stay as they are.
                    boolean hasLogin = UserManager.getInstance(mContext).hasLogin();

                    if (!hasLogin) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    STSDK.getInstance().doFloat(item);

                    // Tapping an item that shows a badge clears it and stores the time it was
                    // hidden, keyed by the item's value. The logo badge is then recomputed.
                    if (mRedSpot.getVisibility() == View.VISIBLE) {
                        mRedSpot.setVisibility(View.GONE);
                        isRedSpotShow[floatItemIndex] = false;
                        SharePreferenceManager.getInstance(mContext).setFloatItemRedSpotHideTime(item.getValue(), System.currentTimeMillis());
                        canShowRedSpotOnFloat(false);
                    }

                    // Collapsing the row always leads to the idle task being posted, so the button
                    // snaps to the edge five seconds after the click.
                    extendLayout.setVisibility(View.GONE);
                    try {
                        if (extendLayout.getVisibility() == View.GONE && mHandler != null) {
                            mHandler.postDelayed(runnableTask, 5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only the left margin is set, which spaces the items apart along the horizontal row.
            layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(mContext, "float_item_margin_left")), 0, 0, 0);

            mItemView.setLayoutParams(layoutParams);
            extendLayout.addView(mItemView);
        }

        //默认红点不显示
        canShowRedSpotOnFloat(false);

        // Children are added logo first, so the row opens to the right of the logo. That order
        // suits the initial right-edge placement until the first release puts them in order.
        rootView.removeAllViews();
        rootView.addView(floatView);
        rootView.addView(extendLayout);

        extendLayout.setVisibility(View.GONE);
        mManager.addView(rootView, mParams);
        floatImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching the logo cancels the pending idle snap. It also reloads the
                        // full-size logo, because runnableTask may have replaced it with a side
                        // icon.
                        if (mHandler != null) {
                            mHandler.removeCallbacks(runnableTask);
                        }
                        Picasso.with(mContext).load(mFloatConfig.getIcon()).resize(floateWidth, floateHeight).into(floatImage);
                        // 手指按下
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        xDownInScreen = event.getRawX();
                        yDownInScreen = event.getRawY();
                        // 记录按下时悬浮窗的位置
                        xInParam = mParams.x;
                        yInParam = mParams.y;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 手指移动
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        float xInScreen = event.getRawX();
                        float yInScreen = event.getRawY();
                        // 更新浮动窗口位置参数

                        mParams.x = (int) (xInParam + xInScreen - xDownInScreen);

                        LOG.d("ACTION_MOVE", "xInParam:" + xInParam);
                        LOG.d("ACTION_MOVE", "xInScreen:" + xInScreen);
                        LOG.d("ACTION_MOVE", "xDownInScreen:" + xDownInScreen);
                        LOG.d("ACTION_MOVE", "mParams.x:" + mParams.x);

                        mParams.y = (int) (yInParam + yInScreen - yDownInScreen);
                        // 更新悬浮球控件位置

                        if (Math.abs(xInScreen - xDownInScreen) > 10f && Math.abs(yInScreen - yDownInScreen) > 10f) {
                            extendLayout.setVisibility(View.GONE);
                            if (rootView != null) {
                                rootView.setBackgroundColor(Color.parseColor("#00000000"));
                            }
                        }

                        if (mManager != null && rootView != null) {
                            mManager.updateViewLayout(rootView, mParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        float xInScreenUP = event.getRawX();
                        float yInScreenUP = event.getRawY();
                        if (rootView != null) {
                            rootView.removeAllViews();
                        }
                        // The edge is chosen from where the finger is released, not where the
                        // window ends up. In the left half, x becomes 0 and the logo is placed
                        // before the row; otherwise x becomes the screen width and the row is
                        // placed before the logo, so the row always opens toward the screen
                        // centre.
                        if (xInScreenUP < (screen_widht / 2)) {
                            mParams.x = 0;
                            if (rootView != null && floatView != null) {
                                rootView.addView(floatView);
                                rootView.addView(extendLayout);
                            }

                        } else {
                            mParams.x = screen_widht;
                            if (rootView != null && floatView != null) {
                                rootView.addView(extendLayout);
                                rootView.addView(floatView);
                            }

                        }
                        if (rootView != null && mManager != null) {
                            mManager.updateViewLayout(rootView, mParams);
                        }
                        // A release within 10 px of the touch-down point on both axes counts as a
                        // tap. A tap toggles the row and swaps the background between the row
                        // shape and fully transparent.
                        if (Math.abs(xInScreenUP - xDownInScreen) < 10f && Math.abs(yInScreenUP - yDownInScreen) < 10f) {
                            if (extendLayout.getVisibility() == View.GONE) {
                                extendLayout.setVisibility(View.VISIBLE);
                                if (rootView != null) {
                                    rootView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "shape_float_bg"));
                                }
                            } else {
                                extendLayout.setVisibility(View.GONE);
                                if (rootView != null) {
                                    rootView.setBackgroundColor(Color.parseColor("#00000000"));
                                }
                            }

                            canShowRedSpotOnFloat(false);

                        }

                        // While the row is open, no idle task is posted, so the button stays full
                        // size until the row closes.
                        if (extendLayout.getVisibility() == View.GONE && mHandler != null) {
                            mHandler.postDelayed(runnableTask, 5000);
                        }

                        // The snapped x and the dragged y are saved, and createFloatView restores
                        // them the next time it runs.
                        SharePreferenceManager.getInstance(mContext).setParamsX(mParams.x);
                        SharePreferenceManager.getInstance(mContext).setParamsY(mParams.y);
                        break;
                }
                // Returning true consumes every event, so the logo receives the whole gesture from
                // touch down to release.
                return true;
            }
        });

        if (mHandler != null) {
            // The first idle snap runs five seconds after creation, even if the user never touches
            // the button.
            mHandler.postDelayed(runnableTask, 5 * 1000);
        }

    }


    /**
     * The edge is decided from the logo's current position on screen. Left of the middle, it loads
     * the left icon and sets x to 0; otherwise it loads the right icon and sets x to the screen
     * width. Both side icons are drawn at the narrower side width.
     */
    private Runnable runnableTask = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            floatImage.getLocationOnScreen(location);
            if (location[0] < screen_widht / 2) {
                Picasso.with(mContext).load(mFloatConfig.getLeft_icon()).resize(floatLeftRightWidth, floateHeight).into(floatImage);
                mParams.x = 0;
                if (extendLayout != null) {
                    extendLayout.setPadding(0, 0, dip2px(mContext, 20f), 0);
                }
            } else {
                Picasso.with(mContext).load(mFloatConfig.getRight_icon()).resize(floatLeftRightWidth, floateHeight).into(floatImage);
                mParams.x = screen_widht;
                if (extendLayout != null) {
                    extendLayout.setPadding(dip2px(mContext, 0f), 0, dip2px(mContext, 20f), 0);
                }
            }
            // After removeFloatView sets rootView to null, a task that was already posted skips
            // the badge and layout update, so it never touches the cleared WindowManager.
            if (rootView != null) {
                canShowRedSpotOnFloat(true);
                rootView.setBackgroundColor(Color.parseColor("#00000000"));
                mManager.updateViewLayout(rootView, mParams);
            }
        }
    };

    public void removeFloatView() {
        try {
            // If removeView throws, the exception is printed and none of the fields are cleared.
            mManager.removeView(rootView);
            rootView = null;
            floatView = null;
            mHandler = null;
            mManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The logo badge shows if any item flag is true. canTransparent picks the translucent badge
     * used while the button sits collapsed at an edge. With no flags set, or no flag array, the
     * badge is hidden.
     */
    private void canShowRedSpotOnFloat(boolean canTransparent) {
        if (isRedSpotShow != null) {
            for (boolean isShow : isRedSpotShow) {
                if (isShow) {
                    floatRedSpot.setVisibility(View.VISIBLE);
                    if (canTransparent) {
                        floatRedSpot.setImageResource(ResourceUtil.getDrawableId(mContext, "shape_red_spots_alpha_bg"));
                    } else {
                        floatRedSpot.setImageResource(ResourceUtil.getDrawableId(mContext, "shape_red_spots_bg"));
                    }
                    return;
                }
            }
        }

        floatRedSpot.setVisibility(View.GONE);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example, 20
     * dp at density 1.5 gives 30 + 0.5, which becomes 30 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This is the inverse of dip2px with the same rounding. For example, 69 px at density 1.5
     * gives 46 + 0.5, which becomes 46 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
