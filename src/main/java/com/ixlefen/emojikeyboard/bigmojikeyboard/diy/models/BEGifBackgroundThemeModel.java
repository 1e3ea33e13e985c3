/*
 * Describes one GIF background theme by a preview image, a name, a small GIF background and a big
 * GIF background, plus a downloaded flag. The field names start with capitals, and the getters and
 * setters follow those names.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BEGifBackgroundThemeModel {
    public String GIF_Big_Bg;
    public String GIF_Small_Bg;
    public String ImgPreview;
    public String Name;
    public boolean isDownloaded;

    /**
     * Arguments come in the order preview, name, small GIF, big GIF, so the two GIF paths must not
     * be swapped. The isDownloaded flag has no getter or setter and is read and written directly
     * through the public field.
     */
    public BEGifBackgroundThemeModel(String imgPreview, String name, String gifSmallBg, String gifBigBg, boolean isDownloaded) {
        this.ImgPreview = imgPreview;
        this.GIF_Small_Bg = gifSmallBg;
        this.GIF_Big_Bg = gifBigBg;
        this.Name = name;
        this.isDownloaded = isDownloaded;
    }

    public String getGIF_Big_Bg() {
        return this.GIF_Big_Bg;
    }

    public String getGIF_Small_Bg() {
        return this.GIF_Small_Bg;
    }

    public String getImgPreview() {
        return this.ImgPreview;
    }

    public String getName() {
        return this.Name;
    }

    public void setGIF_Big_Bg(String gifBigBg) {
        this.GIF_Big_Bg = gifBigBg;
    }

    public void setGIF_Small_Bg(String gifSmallBg) {
        this.GIF_Small_Bg = gifSmallBg;
    }

    public void setImgPreview(String imgPreview) {
        this.ImgPreview = imgPreview;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
