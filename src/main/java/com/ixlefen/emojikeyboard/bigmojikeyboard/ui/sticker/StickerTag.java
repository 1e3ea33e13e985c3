/*
 * Parcelable sticker tag holding an id, a default name, an int type and an optional map from
 * locale key to translated name. getLocalizedName picks the translation for a locale and falls
 * back to the default name, and the parcel methods write and read the four fields in a fixed
 * order.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public class StickerTag implements Parcelable {

    private int id;
    private String name;
    private int type;
    private HashMap<String, String> tagI18n;

    public StickerTag() {
    }

    public StickerTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        // The map travels as a Serializable, so it is read back with an unchecked cast; the read
        // order id, name, type, map must match writeToParcel.
        tagI18n = (HashMap<String, String>) in.readSerializable();
    }

    public int getId() {
        return id;
    }

    /**
     * Looks up the exact locale key; a null map, a missing key or an empty value all give the
     * default name, e.g. a map holding only "fr" asked for "de" returns name.
     */
    public String getLocalizedName(String locale) {
        if (this.tagI18n == null) {
            return this.name;
        }
        String localName = this.tagI18n.get(locale);
        if (TextUtils.isEmpty(localName)) {
            localName = this.name;
        }
        return localName;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagI18n(HashMap<String, String> tagI18n) {
        this.tagI18n = tagI18n;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StickerTag{" +
                "id=" + this.id +
                ", name='" + this.name + '\'' +
                ", type=" + this.type +
                ", tagI18n=" + this.tagI18n +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.type);
        parcel.writeSerializable(this.tagI18n);
    }

    public static final Creator<StickerTag> CREATOR = new Creator<StickerTag>() {
        @Override
        public StickerTag createFromParcel(Parcel in) {
            return new StickerTag(in);
        }

        @Override
        public StickerTag[] newArray(int size) {
            return new StickerTag[size];
        }
    };
}
