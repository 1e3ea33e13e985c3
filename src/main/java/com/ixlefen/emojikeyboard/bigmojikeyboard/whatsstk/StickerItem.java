/*
 * Parcelable record of one sticker, holding its file name, its emoji list and its byte size. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them (fileName,
 * emojis, size), so the two must change together. CREATOR lets Android rebuild items, including
 * inside StickerPack's typed list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerItem implements Parcelable {

    public List<String> emojis;
    public String fileName;
    public long size;
    public StickerItem(Parcel input) {
        this.fileName = input.readString();
        this.emojis = input.createStringArrayList();
        this.size = input.readLong();
    }

    /**
     * size stays 0 until setSize is called.
     */
    public StickerItem(String fileName,
                       List<String> emojis) {
        this.fileName = fileName;
        this.emojis = emojis;
    }

    /**
     * Parses the file name without its extension as the id, e.g. "12.webp" gives 12. A non-numeric
     * name throws NumberFormatException.
     */
    public long getId() {
        int stickerId = Integer.parseInt(AppUtils.stripExtension(fileName));
        return stickerId;
    }


    public void setSize(long size) {
        this.size = size;
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.size);
    }
}
