/*
 * Backs a dropdown of saved login accounts: each row shows an icon chosen from the account's login
 * type, its passport text and a divider. getView binds rows through a cached ViewHolder, showing
 * an arrow on the first row and a delete icon on every other row. Tapping delete opens a
 * DeleteDialog that is given the row position and this adapter. delete(position) removes the
 * stored record by uid through DataHelperUtil and reports the passport to the
 * OnDataChangeListener. The in-memory list is replaced only through setmList, which also redraws.
 */
package com.welbevo.stsdk.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.widget.dialog.DeleteDialog;

import java.util.List;

public class QuickSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null before the adapter is queried, since getCount, getItem and getView
     * dereference it without a check.
     */
    private List<DBUserBean> mList;
    private OnDataChangeListener onDataChangeListener;
    private DeleteDialog dialog;
    private DataHelperUtil dataHelperUtil;

    public QuickSpinnerAdapter(Context context, List<DBUserBean> mList, DataHelperUtil dataHelperUtil) {
        this.mContext = context;
        this.mList = mList;
        this.dataHelperUtil = dataHelperUtil;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then calls notifyDataSetChanged so
     * visible rows rebind against the new data.
     */
    public void setmList(List<DBUserBean> dataList) {
        this.mList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the index, so ids shift when rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // A holder is built only when a row is first inflated; recycled rows get it back from the
        // view tag, which skips the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_login_spinner"), parent, false);

            holder.divider = view.findViewById(ResourceUtil.getId(mContext, "divider"));
            holder.img = view.findViewById(ResourceUtil.getId(mContext, "login_item_img"));
            holder.pstTv = view.findViewById(ResourceUtil.getId(mContext, "login_item_pst"));
            holder.deleteImg = view.findViewById(ResourceUtil.getId(mContext, "login_item_delete"));
            holder.arrowImg = view.findViewById(ResourceUtil.getId(mContext, "login_item_arrow"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DBUserBean dbUserBean = mList.get(position);

        String loginType = dbUserBean.getLoginType();
        // A missing login type is treated as "1", which falls through to the default user icon.
        if (loginType == null) loginType = "1";
        int type = -1;

        // Two-step mapping: "3" gives 0 (google icon), "2" gives 1 (facebook icon), "1" gives 2
        // and any other value gives -1, and both of those show icon_user.
        switch (loginType) {
            case "1":
                type = 2;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 0;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_google")));
                break;
            case 1:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_facebook")));
                break;
            default:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
                break;
        }

        // Only the last row hides its divider; with three accounts, position 2 hides it.
        if (position == mList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Row 0 shows the arrow and hides the delete icon, so the first account has no visible
        // delete action.
        if (position == 0) {
            holder.arrowImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setVisibility(View.GONE);
        } else {
            holder.arrowImg.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.VISIBLE);
        }

        holder.pstTv.setText(dbUserBean.getPassport());

        // The listener is reattached on every bind so a recycled row captures its current position
        // rather than the one it was first inflated for.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new DeleteDialog(mContext, position, QuickSpinnerAdapter.this);
                dialog.show();
            }
        });

        return view;
    }

    public class ViewHolder {
        View divider;
        ImageView img;
        TextView pstTv;
        ImageView deleteImg;
        ImageView arrowImg;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Deletes the stored record by uid, then passes the passport and true to the listener; mList
     * itself is left unchanged.
     */
    public void delete(int position) {
        DBUserBean userInfo = mList.get(position);
        dataHelperUtil.delete(userInfo.getUid());

        if (onDataChangeListener != null) {
            onDataChangeListener.onChange(userInfo.getPassport(), true);
        }
    }

    public interface OnDataChangeListener {
        /**
         * Receives the affected passport; isDelete is true when called from delete.
         */
        void onChange(String id, boolean isDelete);
    }

    public OnDataChangeListener getOnDataChangeListener() {
        return onDataChangeListener;
    }
}
