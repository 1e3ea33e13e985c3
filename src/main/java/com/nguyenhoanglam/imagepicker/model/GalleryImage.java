/*
 * Mutable parcelable record of one gallery image, holding a numeric id, a name and a path, each
 * with a getter and a setter.
 */
package com.nguyenhoanglam.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable {
    private long imageId;
    private String name;
    private String path;

    public GalleryImage(long imageId, String name, String path) {
        this.imageId = imageId;
        this.name = name;
        this.path = path;
    }

    /**
     * Reads the id, then the name, then the path, the same order writeToParcel writes them; if
     * only one side changes, values land in the wrong fields.
     */
    public GalleryImage(Parcel in) {
        imageId = in.readLong();
        name = in.readString();
        path = in.readString();
    }

    /**
     * Lets the parcel framework rebuild single images and arrays of them, for example when a list
     * is passed in a bundle.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    public long getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns zero because only a long and two strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes fixes the read order in the parcel constructor.
        parcel.writeLong(imageId);
        parcel.writeString(name);
        parcel.writeString(path);
    }
}
