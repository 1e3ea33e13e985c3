/*
 * Mutable description of one sticker category as shown in the home screen list: title, free tag, a
 * base path, several image URLs and its sticker list. StickerHomeAdapter binds the title and free
 * tag into each row and treats a category titled "Ads" as an ad slot. StickerPreviewAdapter builds
 * its preview image URLs from basePath.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import java.util.List;

public class StickerCategory {
    private String bannerUrl;
    /**
     * StickerPreviewAdapter cuts this at its last '/' and appends a preview path, so it must be
     * non-null and contain a slash.
     */
    private String basePath;
    private String freeTag;
    private String iconUrl;
    private int id;
    private String previewUrl;
    private String sourceUrl;
    private List<Sticker> stickers;
    private String thumbnailUrl;
    private String title;

    private String coverUrl;

    public String getBasePath() {
        return this.basePath;
    }

    public int getId() {
        return this.id;
    }

    public String getFreeTag() {
        return this.freeTag;
    }

    public String getTitle() {
        return this.title;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up here.
     */
    public List<Sticker> getStickers() {
        return this.stickers;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setBasePath(String str) {
        this.basePath = str;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFreeTag(String str) {
        this.freeTag = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public void setStickers(List<Sticker> list) {
        this.stickers = list;
    }

    public void setPreviewUrl(String str) {
        this.previewUrl = str;
    }

    public void setThumbnailUrl(String str) {
        this.thumbnailUrl = str;
    }

    public void setBannerUrl(String str) {
        this.bannerUrl = str;
    }

    public void setSourceUrl(String str) {
        this.sourceUrl = str;
    }

    public void setCoverUrl(String str) {
        this.coverUrl = str;
    }
}
