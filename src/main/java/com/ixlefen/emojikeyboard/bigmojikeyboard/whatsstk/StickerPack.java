/*
 * Parcelable metadata for a sticker pack, together with its StickerItem list. The field
 * constructor leaves stickers null and totalSize at 0 until setStickers stores the list and sums
 * each item's size into totalSize; getNextStickerId also needs that list. Identifiers must be
 * numeric, because getIdentifierNumber and getNextStickerId parse the pack identifier and the
 * sticker file names as integers. writeToParcel and the Parcel constructor must handle the fields
 * in the same order.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {

    public final boolean animatedStickerPack;
    public String name;
    public String publisher;
    public String identifier;
    public String trayImageFile;
    public String imageDataVersion;
    private List<StickerItem> stickers;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String licenseAgreementWebsite;
    public final String privacyPolicyWebsite;
    private long totalSize;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    private boolean avoidCache;


    /**
     * Reads the fields in exactly the order writeToParcel writes them. The two booleans travel as
     * bytes, where nonzero means true.
     */
    public StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.trayImageFile = in.readString();
        this.publisherEmail = in.readString();
        this.publisherWebsite = in.readString();
        this.privacyPolicyWebsite = in.readString();
        this.licenseAgreementWebsite = in.readString();
        this.imageDataVersion = in.readString();
        this.stickers = in.createTypedArrayList(StickerItem.CREATOR);
        this.totalSize = in.readLong();
        this.androidPlayStoreLink = in.readString();
        this.avoidCache = in.readByte() != 0;
        this.animatedStickerPack = in.readByte() != 0;

    }

    public StickerPack(String identifier,
                       String name,
                       String publisher,
                       String trayImageFile,
                       String publisherEmail,
                       String publisherWebsite,
                       String privacyPolicyWebsite,
                       String licenseAgreementWebsite,
                       boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.animatedStickerPack = animatedStickerPack;
    }

    /**
     * Throws NumberFormatException when the identifier is not a decimal integer.
     */
    public int getIdentifierNumber() {
        return Integer.parseInt(identifier);
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts one past the pack's numeric identifier and moves past any higher sticker id. For
     * example, identifier "100" with stickers 101.webp and 105.webp gives 106. The sticker list
     * must be set first, because a null list throws here.
     */
    public long getNextStickerId() {
        long id = getIdentifierNumber() + 1;
        for (StickerItem sticker : stickers) {
            if (sticker.getId() >= id) {
                id = sticker.getId() + 1;
            }
        }
        return id;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setAndroidPlayStoreLink(String link) {
        this.androidPlayStoreLink = link;
    }

    public void setImageDataVersion(String version) {
        this.imageDataVersion = version;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    /**
     * Replaces the list and recomputes totalSize from scratch, e.g. items of 20480 and 30720 bytes
     * give 51200. Later changes to the list or to item sizes are not reflected until this method
     * runs again.
     */
    public void setStickers(List<StickerItem> stickers) {

        this.stickers = stickers;
        totalSize = 0;
        for (StickerItem sticker : stickers) {
            totalSize += sticker.size;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.imageDataVersion);
        // writeTypedList calls each StickerItem's writeToParcel, which matches
        // createTypedArrayList on the read side.
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.totalSize);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte((byte) (this.avoidCache ? 1 : 0));
        dest.writeByte((byte) (this.animatedStickerPack ? 1 : 0));
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
