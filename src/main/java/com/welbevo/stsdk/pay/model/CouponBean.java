/*
 * Carries one coupon's display and pricing fields, all strings plus a selection flag, and can be
 * passed between Android components through a Parcel. The fields are public and also have getters
 * and setters. writeToParcel and the Parcel constructor must move the same ten strings in the same
 * order.
 */
package com.welbevo.stsdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class CouponBean implements Parcelable {
    public String id;
    public String title;
    public String ticket_name;
    public String use_flag;
    public String description;
    public String price_limit;
    public String discount_amount;
    public String real_price;
    public String validity_date;
    /**
     * Not written to the Parcel, so a coupon rebuilt from a Parcel always has selected false,
     * whatever it was before.
     */
    public boolean selected;
    public String des_show;

    /**
     * Leaves every field null and selected false.
     */
    public CouponBean() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getUse_flag() {
        return use_flag;
    }

    public void setUse_flag(String use_flag) {
        this.use_flag = use_flag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(String price_limit) {
        this.price_limit = price_limit;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getValidity_date() {
        return validity_date;
    }

    public void setValidity_date(String validity_date) {
        this.validity_date = validity_date;
    }

    public String getDes_show() {
        return des_show;
    }

    public void setDes_show(String des_show) {
        this.des_show = des_show;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 固定写法
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        // Part of the Parcelable contract: Android uses CREATOR to rebuild instances and typed
        // arrays, and newArray returns null slots, not empty coupons.
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: price_limit comes third, before ticket_name, unlike the
        // field order. A new field must be written and read at the same position in both methods,
        // or every later field reads the wrong value.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(price_limit);
        dest.writeString(ticket_name);
        dest.writeString(validity_date);
        dest.writeString(description);
        dest.writeString(discount_amount);
        dest.writeString(real_price);
        dest.writeString(des_show);
        dest.writeString(use_flag);
    }

    /**
     * Reads back in exactly the write order; a null field round-trips as null because writeString
     * and readString both handle null.
     */
    protected CouponBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        price_limit = in.readString();
        ticket_name = in.readString();
        validity_date = in.readString();
        description = in.readString();
        discount_amount = in.readString();
        real_price = in.readString();
        des_show = in.readString();
        use_flag = in.readString();
    }
}
