/*
 * Holds one server theme record as plain strings, set once by the constructor and read through the
 * getters or the public fields. Several getters are aliases. The image and thumb URLs both return
 * previewImageUrl, both hit counts return totalCount, and all three tag getters return isShow.
 * Nothing is parsed or validated: flags such as applyEnabled and downloadEnabled keep the server's
 * text values.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes;

/**
 * One theme of the server's theme lists ("theme_list" items). A theme whose id is "Ads" is an ad
 * row of the list, not a theme.
 */
public class OnlineTheme {

    public String id;
    public String name;
    public String folderName;
    public String packageName;
    public String previewImageUrl;
    public String bigPreviewUrl;
    public String mobilePreviewUrl;
    public String downloadUrl;
    /** "true": the theme also has a store package to get (is_download). */
    public String applyEnabled;
    /** "true": the theme is downloaded from its link and applied in the app (is_available). */
    public String downloadEnabled;
    /** The free/premium label (is_show, e.g. "Free"). */
    public String isShow;
    public String totalCount;
    public String isLive;
    public String rank;
    public String categoryName;

    /**
     * Argument order differs from the fields. isAvailable comes before isDownload, and the two are
     * stored crosswise: isDownload into applyEnabled and isAvailable into downloadEnabled.
     */
    public OnlineTheme(String id, String name, String folderName, String packageName, String previewImageUrl,
                       String bigPreviewUrl, String mobilePreviewUrl, String downloadUrl, String isAvailable,
                       String isDownload, String isShow, String totalCount, String isLive, String rank,
                       String categoryName) {
        this.id = id;
        this.name = name;
        this.folderName = folderName;
        this.packageName = packageName;
        this.previewImageUrl = previewImageUrl;
        this.bigPreviewUrl = bigPreviewUrl;
        this.mobilePreviewUrl = mobilePreviewUrl;
        this.downloadUrl = downloadUrl;
        this.applyEnabled = isDownload;
        this.downloadEnabled = isAvailable;
        this.isShow = isShow;
        this.totalCount = totalCount;
        this.isLive = isLive;
        this.rank = rank;
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    /** "Ads" for an ad row, otherwise the free/premium label. */
    public String getType() {
        // The constant comes first, so a null id yields isShow instead of throwing.
        return "Ads".equals(id) ? "Ads" : isShow;
    }

    public String getImageUrl() {
        return previewImageUrl;
    }

    public String getThumbUrl() {
        return previewImageUrl;
    }

    public String getPreviewUrl() {
        return bigPreviewUrl;
    }

    public String getUserHits() {
        return totalCount;
    }

    public String getHits() {
        return totalCount;
    }

    public String getFreeTag() {
        return isShow;
    }

    public String getTag() {
        return isShow;
    }

    public String getTagText() {
        return isShow;
    }

    /** Id of the keyboard theme the download becomes: the folder it is unzipped into (named after the theme). */
    public String getAddOnId() {
        // Returns name, not id or folderName, so two themes with the same name map to the same
        // add-on id.
        return name;
    }

    public String getDownloadLink() {
        return downloadUrl;
    }
}
