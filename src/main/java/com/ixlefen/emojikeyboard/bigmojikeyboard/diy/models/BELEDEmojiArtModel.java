/*
 * Describes one LED emoji art pack by name, small preview, big preview, zip and an is_show flag
 * kept as a string, not a boolean. Only getters exist, so the fields change only through direct
 * assignment.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BELEDEmojiArtModel {
    public String is_show;
    public String stk_big_preview;
    public String stk_name;
    public String stk_preview;
    public String stk_zip;

    public BELEDEmojiArtModel(String stk_name, String stk_preview, String stk_big_preview, String stk_zip, String is_show) {
        // This "false" is overwritten a few lines later by the argument, so the stored value is
        // whatever the caller passes, including null.
        this.is_show = "false";
        this.stk_name = stk_name;
        this.stk_preview = stk_preview;
        this.stk_big_preview = stk_big_preview;
        this.stk_zip = stk_zip;
        this.is_show = is_show;
    }

    public String getIs_show() {
        return this.is_show;
    }

    public String getStk_big_preview() {
        return this.stk_big_preview;
    }

    public String getStk_name() {
        return this.stk_name;
    }

    public String getStk_preview() {
        return this.stk_preview;
    }

    public String getStk_zip() {
        return this.stk_zip;
    }
}
