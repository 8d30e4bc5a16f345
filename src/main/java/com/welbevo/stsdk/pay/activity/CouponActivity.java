/*
 * Shows a list of coupons received through the launching intent and lets the user pick at most
 * one, then hands the chosen position back to the caller. The caller passes the list as the
 * "couponList" extra and an optional preselected position as "index". Selection is kept twice: in
 * lastIndex and in each CouponBean's selected flag. The adapter reads the same list object the
 * click handler edits. Both the close icon and the confirm button end the screen through
 * blackOrder, which returns lastIndex with result code 2001, so closing does not discard a pick.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.CouponBean;

import java.util.List;

public class CouponActivity extends BaseActivity {

    private ImageView closeIv;

    private ListView couponLv;

    private Button couponBtn;

    private CouponAdapter couponAdapter;

    private List<CouponBean> couponList;

    /**
     * Position of the chosen coupon in couponList, or -1 when none is chosen; this is the value
     * sent back to the caller.
     */
    private int lastIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_coupon"));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The caller must supply this extra, because initView uses the list without a null check.
        couponList = this.getIntent().getParcelableArrayListExtra("couponList");
        // Falls back to -1 when the caller passes no preselection.
        lastIndex = this.getIntent().getIntExtra("index",-1);
        initView();
    }

    private void initView() {
        closeIv = findViewById(ResourceUtil.getId(this, "coupon_close"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackOrder();
            }
        });
        // The preselected bean is flagged before the adapter is built, so the first render already
        // shows its checked icon; the index must lie inside the list.
        if (lastIndex >= 0){
            couponList.get(lastIndex).setSelected(true);
        }
        couponLv = findViewById(ResourceUtil.getId(this, "coupon_lv"));
        couponAdapter = new CouponAdapter(this, couponList);
        couponLv.setAdapter(couponAdapter);
        couponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the currently flagged row and clears every flag; at most one row is
                // flagged, so lastIndex ends on it, and if none is flagged it keeps its value,
                // which is -1 after a deselect.
                for(int i = 0; i < couponList.size(); i++){
                    if(couponList.get(i).isSelected()){
                        lastIndex = i;
                    }
                    couponList.get(i).setSelected(false);
                }
                // A tap on the selected row deselects it: with row 2 selected, tapping 2 gives
                // lastIndex 2 from the loop, which matches position, so every flag stays cleared
                // and lastIndex becomes -1; tapping 4 instead flags row 4 and sets lastIndex to 4.
                if(lastIndex == position){
                    couponList.get(position).setSelected(false);
                    lastIndex = -1;
                }else{
                    couponList.get(position).setSelected(true);
                    lastIndex = position;
                }
                // Redraws the rows so the check icons match the new flags.
                couponAdapter.notifyDataSetChanged();
            }
        });
        // Scrolls the list so a preselected coupon is visible when the screen opens.
        if (lastIndex >= 0){
            couponLv.setSelection(lastIndex);
        }
        couponBtn = findViewById(ResourceUtil.getId(this, "coupon_confirm"));
        couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackOrder();
            }
        });
    }

    /**
     * Returns lastIndex as the "index" extra under result code 2001; a value of -1 tells the
     * caller that no coupon was chosen.
     */
    private void blackOrder(){
        Intent intent = new Intent();
        intent.putExtra("index", lastIndex);
        setResult(2001,intent);//向上一个activity传回一个值
        finish();
    }

    /**
     * Binds CouponBean rows; because mList is the activity's own list, flag changes made in the
     * click handler show up after notifyDataSetChanged.
     */
    class CouponAdapter extends BaseAdapter {
        public Context mContext;
        public List<CouponBean> mList;

        public CouponAdapter(Context mContext, List<CouponBean> list) {
            this.mContext = mContext;
            this.mList = list;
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
            return position;
        }
        /**
         * Rows whose use_flag is "0" are disabled, so the ListView sends no item click for them
         * and they can never become selected.
         */
        @Override
        public boolean isEnabled(int position) {
            return !mList.get(position).getUse_flag().equals("0");
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views carry their cached child views in the tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_listview"), parent, false);
                viewHolder.leftLayout = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_lift_layout"));
                viewHolder.amountTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_amount"));
                viewHolder.unitTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_unit"));
                viewHolder.conditionTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_condition"));
                viewHolder.typeTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_type"));
                viewHolder.nameTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_name"));
                viewHolder.validPeriodTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_valid_period"));
                viewHolder.selectImg = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_select"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A title equal to this literal selects the left background, "元" unit, orange badge
            // and plain amount; any other title gets the blue badge, a "%" unit and a minus
            // prefix, so des_show "10" shows as "-10".
            if (mList.get(position).getTitle().equals("满减券")){
                viewHolder.leftLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "coupon_left_h")));
                viewHolder.unitTv.setText("元");
                viewHolder.typeTv.setText("满减券");
                viewHolder.typeTv.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_coupon_discount")));
                viewHolder.typeTv.setTextColor(Color.parseColor("#ff913c"));
                viewHolder.amountTv.setText(mList.get(position).getDes_show());
            }else{
                viewHolder.leftLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "coupon_left_l")));
                viewHolder.unitTv.setText("%");
                viewHolder.typeTv.setText("折扣券");
                viewHolder.typeTv.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_coupon_reduction")));
                viewHolder.typeTv.setTextColor(Color.parseColor("#40b2f3"));
                viewHolder.amountTv.setText("-" + mList.get(position).getDes_show());
            }
            viewHolder.conditionTv.setText(mList.get(position).getDescription());
            viewHolder.nameTv.setText(mList.get(position).getTicket_name());
            viewHolder.validPeriodTv.setText("有效期：" + mList.get(position).getValidity_date());
            // The check image is hidden on the same rows that isEnabled disables.
            if (mList.get(position).getUse_flag().equals("0")){
                viewHolder.selectImg.setVisibility(View.GONE);
            }else {
                viewHolder.selectImg.setVisibility(View.VISIBLE);
            }
            // Both branches always set the icon, because a recycled row keeps the background from
            // the row it showed before.
            if (mList.get(position).isSelected()){
                viewHolder.selectImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "pay_gou_s")));
            }else{
                viewHolder.selectImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "pay_gou_n")));
            }
            return convertView;
        }
        /**
         * Caches a row's child views so rebinding a recycled row needs no lookups.
         */
        public class ViewHolder{
            LinearLayout leftLayout;
            TextView amountTv;
            TextView unitTv;
            TextView conditionTv;
            TextView typeTv;
            TextView nameTv;
            TextView validPeriodTv;
            ImageView selectImg;
        }
    }
}
