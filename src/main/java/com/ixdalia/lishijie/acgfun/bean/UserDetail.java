/*
 * Moves a user profile (uid, name, avatar, desc) through a Parcel so it can travel in Intents or
 * Bundles. writeToParcel and the protected constructor must keep the same field order and the same
 * types.
 */
package com.ixdalia.lishijie.acgfun.bean;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * A user's profile (the own one in the user centre, likers in a detail).
 */
public class UserDetail implements Parcelable {
    public long uid;
    public String name;
    public String avatar;
    public String desc;

    public UserDetail() {
    }

    /**
     * Reads uid as a long, then three strings; a new field must be added at the same place in
     * writeToParcel.
     */
    protected UserDetail(Parcel in) {
        uid = in.readLong();
        name = in.readString();
        avatar = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return new UserDetail(in);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
