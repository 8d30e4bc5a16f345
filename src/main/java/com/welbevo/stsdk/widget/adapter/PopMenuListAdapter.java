/*
 * ListView adapter that shows CountryArea entries, each as an optional name and a dialling number.
 * getView recycles rows through a ViewHolder kept in the view's tag. On every bind it marks as
 * selected the row whose position matches the area index saved in SharePreferenceManager.
 */
package com.welbevo.stsdk.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.CountryArea;

import java.util.List;

public class PopMenuListAdapter extends BaseAdapter {
    public Context mContext;

    public List<CountryArea> data;

    public PopMenuListAdapter(List<CountryArea> data, Context context) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflation and view lookup happen only for a fresh row; a recycled row reuses the
            // holder stored in its tag.
            view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_pop_menu_list"), parent, false);
            holder.tv_name = view.findViewById(ResourceUtil.getId(mContext, "tv_name"));
            holder.tv_num = view.findViewById(ResourceUtil.getId(mContext, "tv_num"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CountryArea area = data.get(position);
        int keyAreaPosition = SharePreferenceManager.getInstance(mContext).getKeyAreaPosition();
        // Each item's check flag is overwritten from the saved position on every bind, so the flag
        // follows the stored preference rather than any earlier value.
        area.check = keyAreaPosition == position;
        if (!TextUtils.isEmpty(area.name)) {
            holder.tv_name.setText(area.name);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_name.setSelected(area.check);
        } else {
            // An empty or null name hides the field with GONE, so the row collapses around it.
            holder.tv_name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(area.num)) {
            // Numbers are shown with one leading plus: 86 becomes +86, and +86 is left as it is.
            if (!area.num.startsWith("+")) {
                holder.tv_num.setText("+" + area.num);
            } else {
                holder.tv_num.setText(area.num);
            }
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.tv_num.setSelected(area.check);
        } else {
            holder.tv_num.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder {
        private TextView tv_name;
        private TextView tv_num;
    }
}
