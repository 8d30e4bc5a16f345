/*
 * ListView adapter showing each UNotice's directory text, with the selected row highlighted and a
 * marker on unread rows. Row views are found by resource name through ResourceUtils and cached in
 * a ViewHolder kept in the row's tag. It reads the select and read flags straight from the shared
 * list. Callers therefore change those flags on the list items and then call notifyDataSetChanged.
 */
package com.selvabex.sdk.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    public Context mContext;
    public List<UNotice> mList;

    /**
     * Caches the three child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        RelativeLayout rl;
        TextView tv;
        ImageView iv;
    }

    public NoticeAdapter(Context context, List<UNotice> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; changes made to it appear after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the parent and attachToRoot false, so the parent's layout params apply
            // without the row being added twice.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutIdentifier("item_notice_listview_yfy", mContext), parent, false);

            holder.rl = convertView.findViewById(ResourceUtils.getIdIdentifier("rl", mContext));
            holder.tv = convertView.findViewById(ResourceUtils.getIdIdentifier("tv", mContext));
            holder.iv = convertView.findViewById(ResourceUtils.getIdIdentifier("iv", mContext));
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set on its first inflation.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(mList.get(position).getDirectory());
        // Selected rows get orange text on white; all others get dark grey text on light grey.
        // Both branches set both colours so a recycled row never keeps the old look.
        if (mList.get(position).isSelect()) {
            holder.tv.setTextColor(Color.parseColor("#FF573A"));
            holder.rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.tv.setTextColor(Color.parseColor("#333333"));
            holder.rl.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        // The image marker is shown only while the notice is unread, and is hidden with GONE so it
        // takes no space.
        if (mList.get(position).isRead()) {
            holder.iv.setVisibility(View.GONE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
