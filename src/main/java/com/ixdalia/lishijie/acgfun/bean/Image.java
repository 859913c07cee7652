package com.ixdalia.lishijie.acgfun.bean;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * An image: of a content (url, size) or of the picker (a local path in url, with its selection
 * state and selection number flag).
 */
public class Image implements Parcelable {
    public String url;
    public float width;
    public float height;
    /** selection order in the picker, 0 when not selected */
    public int flag;
    public boolean isSelected;

    public Image() {
    }

    protected Image(Parcel in) {
        url = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        flag = in.readInt();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(flag);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
