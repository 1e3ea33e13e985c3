/*
 * Describes one font entry by name, a fromfont string, a preview image and a font file, all kept
 * as public strings with plain getters and setters.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BEFontFreeModel {
    public String font_file;
    public String fromfont;
    public String name;
    public String preview_img;

    /**
     * Arguments come in the order name, fromfont, preview_img, font_file, which differs from the
     * order the fields are declared in. Because all four are strings, a call with the arguments in
     * the wrong order still compiles and stores the values in the wrong fields.
     */
    public BEFontFreeModel(String name, String fromfont, String preview_img, String font_file) {
        this.fromfont = fromfont;
        this.name = name;
        this.preview_img = preview_img;
        this.font_file = font_file;
    }

    public String getFont_file() {
        return this.font_file;
    }

    public String getFromfont() {
        return this.fromfont;
    }

    public String getName() {
        return this.name;
    }

    public String getPreview_img() {
        return this.preview_img;
    }

    public void setFont_file(String font_file) {
        this.font_file = font_file;
    }

    public void setFromfont(String fromfont) {
        this.fromfont = fromfont;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }
}
