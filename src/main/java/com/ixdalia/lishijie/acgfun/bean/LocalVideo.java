/*
 * Moves a device video file between components as a Parcel: its path, thumbnail path and duration.
 * The protected constructor reads the fields in the order writeToParcel writes them, and CREATOR
 * rebuilds single instances and arrays.
 */
package com.ixdalia.lishijie.acgfun.bean;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * A video file on the device, for publishing.
 */
public class LocalVideo implements Parcelable {
    public String path;
    public String thumbPath;
    /** length in ms */
    public long duration;

    public LocalVideo() {
    }

    /**
     * Reads path, thumbPath and then duration as a long; changing one side without the other
     * garbles every field after the change.
     */
    protected LocalVideo(Parcel in) {
        path = in.readString();
        thumbPath = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalVideo> CREATOR = new Creator<LocalVideo>() {
        @Override
        public LocalVideo createFromParcel(Parcel in) {
            return new LocalVideo(in);
        }

        @Override
        public LocalVideo[] newArray(int size) {
            return new LocalVideo[size];
        }
    };
}
