/*
 * Holds one sticker search result as immutable fields set once in the constructor. Two results
 * count as equal when their description and url match.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

public class SearchSticker {
    private int id;
    private String stickerPackId;
    private String stickerId;
    private String description;
    private String localUrl;
    private String url;
    private int order;

    public SearchSticker(int id, String stickerPackId, String stickerId, String description, String localUrl, String url, int order) {
        this.id = id;
        this.stickerPackId = stickerPackId;
        this.stickerId = stickerId;
        this.description = description;
        this.localUrl = localUrl;
        this.url = url;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getStickerPackId() {
        return stickerPackId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SearchSticker) {
            SearchSticker other = (SearchSticker) obj;
            // Only description and url count here, so two results with different ids, packs or
            // order are still equal. A null description or url on this object throws a
            // NullPointerException.
            return this.getDescription().equals(other.getDescription()) && this.getUrl().equals(other.getUrl());
        }
        return false;
    }


    @Override
    public String toString() {
        // The order field is left out of this text.
        return "SearchSticker{" +
                "id=" + id +
                ", sticker_pack_id='" + stickerPackId + '\'' +
                ", sticker_id='" + stickerId + '\'' +
                ", description='" + description + '\'' +
                ", local_url='" + localUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
