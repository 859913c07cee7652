/*
 * Moves one device media folder between Android components as a Parcel. writeToParcel writes the
 * name, then the images, then the videos. The Parcel constructor reads them back in that same
 * order and hands each list element to Image.CREATOR or LocalVideo.CREATOR.
 */
package com.ixdalia.lishijie.acgfun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder of the device with its images or videos.
 */
public class Folder implements Parcelable {
    public String name;
    /**
     * The lists start empty, so a folder made with the no-arg constructor can be filled at once.
     * The Parcel constructor replaces them with the lists it reads.
     */
    public List<Image> images = new ArrayList<>();
    public List<LocalVideo> videos = new ArrayList<>();

    public Folder() {
    }

    /**
     * The reads must follow writeToParcel's order exactly; if either side is reordered, every
     * later field is read wrongly.
     */
    protected Folder(Parcel in) {
        name = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
        videos = in.createTypedArrayList(LocalVideo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(images);
        dest.writeTypedList(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
