// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: what is shared, handed to ShareHandlerActivity as the "extra.share.data" extra.
package com.meizu.flyme.share.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntity implements Parcelable {
    private String title;
    private String description;
    /** The page the share links to. */
    private String url;
    /** The image of an image share: a content:// uri or a local file (an http address is sent as a link). */
    private String imageUrl;
    /** A small thumbnail (WeChat takes up to 32 KB). */
    private byte[] thumbData;

    public ShareEntity() {
    }

    protected ShareEntity(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        thumbData = in.createByteArray();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeByteArray(thumbData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
