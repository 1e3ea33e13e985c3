// Stand-in for ImagePicker 1.x's Image (com.nguyenhoanglam.imagepicker, not on Maven Central): a picked image.
package com.nguyenhoanglam.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private final long id;
    private final String name, path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() { return id; }

    public String getName() { return name; }

    public String getPath() { return path; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) { return new Image(in.readLong(), in.readString(), in.readString()); }

        @Override
        public Image[] newArray(int size) { return new Image[size]; }
    };
}
