/*
 * Holds one sticker's id, name, description and several URLs, and passes some of them between
 * Android components as a Parcelable. CREATOR rebuilds an instance through the Parcel constructor.
 * That constructor must read fields in exactly the order writeToParcel writes them: id, name,
 * description, fullUrl, localUrl.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticker implements Parcelable {

  /**
   * Used by Parcel.createTypedArrayList, for example when a StickerPack unpacks its sticker list.
   */
  public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
    @Override
    public Sticker createFromParcel(Parcel source) {
      return new Sticker(source);
    }

    @Override
    public Sticker[] newArray(int size) {
      return new Sticker[size];
    }
  };

  private int id;

  private String description;

  private String name;

  private String previewUrl;

  private String fullUrl;

  private String webpUrl;
  private String thumbUrl;

  private String localUrl;


  public Sticker() {
  }

  /**
   * Reads back only the five fields that writeToParcel writes; previewUrl, webpUrl and thumbUrl
   * stay null on the rebuilt copy.
   */
  public Sticker(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.description = in.readString();
    this.fullUrl = in.readString();
    this.localUrl = in.readString();
  }

  public String getDescription() {
    return description;
  }

  public String getFullUrl() {
    return fullUrl;
  }


  public String getPreviewUrl() {
    return previewUrl;
  }


  public int describeContents() {
    return 0;
  }

  public int getId() {
    return id;
  }

  public String getLocalUrl() {
    return localUrl;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public String getName() {
    return name;
  }

  public String getWebpUrl() {
    return webpUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setFullUrl(String fullUrl) {
    this.fullUrl = fullUrl;
  }

  public void setPreviewUrl(String previewUrl) {
    this.previewUrl = previewUrl;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLocalUrl(String localUrl) {
    this.localUrl = localUrl;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setWebpUrl(String webpUrl) {
    this.webpUrl = webpUrl;
  }

  /**
   * Lists the same five fields that survive parcelling.
   */
  @Override
  public String toString() {
    return "Sticker{" +
        "id=" + id +
        ", name='" + name + '\'' +
        ", description='" + description + '\'' +
        ", fullUrl='" + fullUrl + '\'' +
        ", localUrl='" + localUrl + '\'' +
        '}';
  }

  /**
   * Changing this order, or adding a field here without reading it at the same spot in the Parcel
   * constructor, shifts every later read.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeString(this.description);
    dest.writeString(this.fullUrl);
    dest.writeString(this.localUrl);
  }
}
