/*
 * Immutable parcelable pair of a title and a show-camera flag. It comes with a shared constant
 * CAMERA titled "Camera" whose flag is false.
 */
package com.nguyenhoanglam.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraTile implements Parcelable {
    private final String title;
    public final static CameraTile CAMERA = new CameraTile("Camera", false);
    private final boolean showCamera;

    /**
     * Reads the title first and then the flag byte, the same order writeToParcel writes them, so a
     * change to one order must be matched in the other.
     */
    public CameraTile(Parcel in) {
        this.title = in.readString();
        this.showCamera = in.readByte() != 0;
    }

    public CameraTile(String title, boolean showCamera) {
        this.title = title;
        this.showCamera = showCamera;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reading constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds tiles from a parcel through the reading constructor and sizes arrays for
     * unparcelling.
     */
    public static final Creator<CameraTile> CREATOR = new Creator<CameraTile>() {
        @Override
        public CameraTile createFromParcel(Parcel in) {
            return new CameraTile(in);
        }

        @Override
        public CameraTile[] newArray(int size) {
            return new CameraTile[size];
        }
    };
}
