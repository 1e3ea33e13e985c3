/*
 * Parcelable holder that pairs a StickerPack with an int type so both can be written to and
 * restored from an Android Parcel as one object.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerPackData implements Parcelable {

    private StickerPack stickerPack;
    private int type;

    public StickerPackData() {}

    /**
     * Reads the fields in the order writeToParcel writes them, pack first and then type; changing
     * one order without the other breaks restoring.
     */
    public StickerPackData(Parcel in) {
        this.stickerPack = in.readParcelable(StickerPack.class.getClassLoader());
        this.type = in.readInt();
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public int getType() {
        return type;
    }

    public void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StickerPackData{" +
                (null == this.stickerPack ? "type=" : ("stickerPack=" + this.stickerPack.toString() + ", type="))
                + this.type +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.stickerPack, i);
        parcel.writeInt(this.type);
    }

    public static final Creator<StickerPackData> CREATOR = new Creator<StickerPackData>() {
        @Override
        public StickerPackData createFromParcel(Parcel in) {
            return new StickerPackData(in);
        }

        @Override
        public StickerPackData[] newArray(int size) {
            return new StickerPackData[size];
        }
    };
}
