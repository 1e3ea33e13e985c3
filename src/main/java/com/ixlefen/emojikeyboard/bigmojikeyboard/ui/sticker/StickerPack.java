/*
 * Describes a sticker pack, with its pricing, icon and banner, counters, tags, author and
 * stickers, and passes it between Android components as a Parcelable. A Parcel carries no field
 * names, so the Parcel constructor and writeToParcel must keep the same field order. Nested tags,
 * author and stickers are written through their own Parcelable implementations. Apart from that,
 * the setters and getters are plain, and toString prints every field including the nested lists.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {

  /**
   * Lets Parcel.readParcelable and the typed-list helpers rebuild packs by delegating to the
   * Parcel constructor.
   */
  public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
    @Override
    public StickerPack createFromParcel(Parcel source) {
      return new StickerPack(source);
    }

    @Override
    public StickerPack[] newArray(int size) {
      return new StickerPack[size];
    }
  };

  private int id;

  private String name;

  private String price;

  private String origPrice;

  private String iconUrl;

  private String bannerUrl;

  private boolean banner;

  private int likes;

  private int downloads;

  private int version;

  private List<StickerTag> tags;

  private Author author;

  private List<Sticker> stickers;

  private String packJson;

  private String tabIcon;

  private boolean free;

  private String playPurchaseId;

  /**
   * Never written to or read from the Parcel, so it is null on a rebuilt copy.
   */
  private String slug;

  private boolean showAuthor;

  public StickerPack() {

  }

  /**
   * Reads in the order id, name, price, origPrice, iconUrl, banner, bannerUrl, likes, downloads,
   * version, tags, author, stickers, packJson, tabIcon, free, playPurchaseId, showAuthor,
   * mirroring writeToParcel.
   */
  public StickerPack(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.price = in.readString();
    this.origPrice = in.readString();
    this.iconUrl = in.readString();
    // Booleans travel as one byte, and any non-zero byte reads as true.
    this.banner = in.readByte() != 0;
    this.bannerUrl = in.readString();
    this.likes = in.readInt();
    this.downloads = in.readInt();
    this.version = in.readInt();
    // Typed lists are rebuilt through each element type's CREATOR; each Sticker brings back only
    // the fields that Sticker itself parcels.
    this.tags = in.createTypedArrayList(StickerTag.CREATOR);
    // Author is read with its own class loader so the Parcel can create an instance of that class.
    this.author = in.readParcelable(Author.class.getClassLoader());
    this.stickers = in.createTypedArrayList(Sticker.CREATOR);
    this.packJson = in.readString();
    this.tabIcon = in.readString();
    this.free = in.readByte() != 0;
    this.playPurchaseId = in.readString();
    this.showAuthor = in.readByte() != 0;
  }

  public void setFree(boolean free) {
    this.free = free;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLikes(int likes) {
    this.likes = likes;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOrigPrice(String origPrice) {
    this.origPrice = origPrice;
  }

  public void setPackJson(String packJson) {
    this.packJson = packJson;
  }

  public void setSlug(String slug) {
    this.slug = slug;
  }

  public void setPlayPurchaseId(String playPurchaseId) {
    this.playPurchaseId = playPurchaseId;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setShowAuthor(boolean showAuthor) {
    this.showAuthor = showAuthor;
  }

  public void setStickers(List<Sticker> stickers) {
    this.stickers = stickers;
  }

  public void setTabIcon(String tabIcon) {
    this.tabIcon = tabIcon;
  }

  public void setTags(List<StickerTag> tags) {
    this.tags = tags;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public Author getAuthor() {
    return author;
  }

  public String getBannerUrl() {
    return bannerUrl;
  }

  public int getDownloads() {
    return downloads;
  }

  public int describeContents() {
    return 0;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getId() {
    return id;
  }

  public int getLikes() {
    return likes;
  }

  public String getName() {
    return name;
  }

  public String getOrigPrice() {
    return origPrice;
  }

  public String getPackJson() {
    return packJson;
  }

  public String getSlug() {
    return slug;
  }

  public String getPlayPurchaseId() {
    return playPurchaseId;
  }

  public String getPrice() {
    return price;
  }

  public List<Sticker> getStickers() {
    return stickers;
  }

  public String getTabIcon() {
    return tabIcon;
  }

  public List<StickerTag> getTags() {
    return tags;
  }

  /**
   * Nested tags, author and stickers print through their own toString, so the output for a full
   * pack can be long.
   */
  @Override
  public String toString() {
    return "StickerPack{" +
        "id=" + id +
        ", name='" + name + '\'' +
        ", price='" + price + '\'' +
        ", origPrice='" + origPrice + '\'' +
        ", iconUrl='" + iconUrl + '\'' +
        ", isBanner=" + banner +
        ", bannerUrl='" + bannerUrl + '\'' +
        ", likes=" + likes +
        ", downloads=" + downloads +
        ", version=" + version +
        ", tags=" + tags +
        ", author=" + author +
        ", stickers=" + stickers +
        ", packJson='" + packJson + '\'' +
        ", tabIcon='" + tabIcon + '\'' +
        ", free=" + free +
        ", playPurchaseId='" + playPurchaseId + '\'' +
        ", showAuthor=" + showAuthor +
        '}';
  }

  public int getVersion() {
    return version;
  }

  public boolean isFree() {
    return free;
  }

  public boolean isShowAuthor() {
    return showAuthor;
  }

  public void setAuthor(Author author) {
    this.author = author;
  }

  /**
   * Any new field must be written here and read in the Parcel constructor at the same position; a
   * mismatch makes every later read return the wrong data.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeString(this.price);
    dest.writeString(this.origPrice);
    dest.writeString(this.iconUrl);
    // Stores true as 1 and false as 0, matching the != 0 check on read.
    dest.writeByte(this.banner ? (byte) 1 : (byte) 0);
    dest.writeString(this.bannerUrl);
    dest.writeInt(this.likes);
    dest.writeInt(this.downloads);
    dest.writeInt(this.version);
    // writeTypedList and createTypedArrayList work as a pair: a null list is written as a marker
    // that reads back as null.
    dest.writeTypedList(this.tags);
    // flags are passed through so the author is parcelled with the same write flags as the pack.
    dest.writeParcelable(this.author, flags);
    dest.writeTypedList(this.stickers);
    dest.writeString(this.packJson);
    dest.writeString(this.tabIcon);
    dest.writeByte(this.free ? (byte) 1 : (byte) 0);
    dest.writeString(this.playPurchaseId);
    dest.writeByte(this.showAuthor ? (byte) 1 : (byte) 0);
  }

  public void setBanner(boolean banner) {
    this.banner = banner;
  }

  public void setBannerUrl(String bannerUrl) {
    this.bannerUrl = bannerUrl;
  }

  public void setDownloads(int downloads) {
    this.downloads = downloads;
  }
}
