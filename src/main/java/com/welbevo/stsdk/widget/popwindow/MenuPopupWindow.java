/*
 * Drop-down list of CountryArea entries shown in a PopupWindow. The constructor inflates a
 * ListView layout found by resource name, sizes the window from the item count and binds a
 * PopMenuListAdapter. Picking a row saves its position through SharePreferenceManager, closes the
 * popup and then passes the position to the optional OnItemClick callback. The Activity is held
 * only weakly, so getActivity can return null once that Activity is gone.
 */
package com.welbevo.stsdk.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.welbevo.stsdk.R;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.widget.adapter.PopMenuListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class MenuPopupWindow extends PopupWindow {

    PopMenuListAdapter mAdapter;
    private ListView mRecyclerView;
    private WeakReference<Activity> activityWeakReference;
    private OnItemClick onItemClick;

    public MenuPopupWindow(Activity activity, List<CountryArea> popMenuItems) {
        activityWeakReference = new WeakReference<>(activity);
        View view = getView(activity, ResourceUtil.getLayoutId(activity,"popu_menu_list"));
        mRecyclerView = view.findViewById(ResourceUtil.getId(activity,"recycle_menu_list"));
        initPopView(view, popMenuItems.size());
        initContentView(popMenuItems);
    }


    /**
     * Inflates with no parent, so the root view is not attached to a container and the popup's
     * size comes from initPopView instead.
     */
    public static View getView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public Activity getActivity() {
        return activityWeakReference.get();
    }

    private void initPopView(View rootView, int size) {
        setContentView(rootView);
        // The width is fixed at 120 dp. With more than four items the height is capped at 160 dp
        // and the list scrolls, so five items get 160 dp while four get wrap content.
        setWidth(DisplayUtils.dp2px(getActivity(), 120));
        if (size > 4) {
            setHeight(DisplayUtils.dp2px(getActivity(), 160));
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Outside touches, focus and a non-null transparent background together let a tap outside
        // close the popup while key events go to it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent)));
    }

    private void initContentView(List<CountryArea> popMenuItems) {
        // When called from the constructor, mAdapter is still null, so the first branch runs; the
        // notify branch only refreshes an adapter that already exists.
        if(mAdapter == null){
            mAdapter = new PopMenuListAdapter( popMenuItems,getActivity());
            mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is saved and the window dismissed before the callback runs, so
                    // the callback sees the popup already closed.
                    SharePreferenceManager.getInstance(getActivity()).setKeyAreaPosition(position);
                    if(isShowing()){
                        dismiss();
                    }
                    if(onItemClick != null){
                        onItemClick.OnItemClick(position);
                    }
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick{
        void OnItemClick(int position);
    }
}
