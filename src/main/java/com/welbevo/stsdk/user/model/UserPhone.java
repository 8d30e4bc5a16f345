/*
 * Bundles the four account-binding strings and carries them across Android Parcels. The Parcel
 * constructor and writeToParcel must handle the fields in the same order.
 */
package com.welbevo.stsdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账号绑定情况：手机号、Facebook、Google，空表示未绑定
 */
public class UserPhone implements Parcelable {
    public String passport;
    public String phone;
    public String faceBookId;
    public String googleId;

    public UserPhone() {
    }

    /**
     * Reads passport, phone, then the two social ids, in exactly the order writeToParcel writes
     * them. Any mismatch would shift values into the wrong fields without raising an error.
     */
    protected UserPhone(Parcel in) {
        passport = in.readString();
        phone = in.readString();
        faceBookId = in.readString();
        googleId = in.readString();
    }

    public static final Creator<UserPhone> CREATOR = new Creator<UserPhone>() {
        @Override
        public UserPhone createFromParcel(Parcel in) {
            return new UserPhone(in);
        }

        @Override
        public UserPhone[] newArray(int size) {
            return new UserPhone[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(passport);
        dest.writeString(phone);
        dest.writeString(faceBookId);
        dest.writeString(googleId);
    }

    @Override
    public String toString() {
        return "UserPhone{passport=" + passport + ", phone=" + phone
                + ", faceBookId=" + faceBookId + ", googleId=" + googleId + "}";
    }
}
