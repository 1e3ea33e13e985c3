// Stand-in for uCrop's AspectRatio (com.yalantis.ucrop; the served AAR pulls the support libraries).
package com.yalantis.ucrop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AspectRatio implements Parcelable {
    /**
     * Public fields here stand in for uCrop's getters getAspectRatioTitle, getAspectRatioX and
     * getAspectRatioY.
     */
    public final String title;
    public final float x, y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeFloat(x);
        out.writeFloat(y);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) { return new AspectRatio(in.readString(), in.readFloat(), in.readFloat()); }

        @Override
        public AspectRatio[] newArray(int size) { return new AspectRatio[size]; }
    };
}
