/*
 * Holds one background theme entry in public fields and exposes it through the GenericModel
 * getters. Code written against GenericModel can therefore read its name, preview, background and
 * category without knowing the concrete class. The cat_name and isDownloaded fields have no
 * setters and are changed only by direct assignment.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BEBackgroundThemeModel implements GenericModel {

    public String background;
    public String cat_name;
    public String name;
    public String preview;
    public boolean isDownloaded;

    /**
     * Arguments come in the order name, preview, background, category. All four strings share one
     * type, so swapping two of them still compiles and silently mixes up the fields.
     */
    public BEBackgroundThemeModel(String name, String preview, String background, String cat_name, boolean isDownloaded) {
        this.preview = preview;
        this.name = name;

        this.background = background;
        this.cat_name = cat_name;
        this.isDownloaded = isDownloaded;
    }

    @Override
    public String getBackground() {
        return this.background;
    }

    @Override
    public String getCat_name() {
        return this.cat_name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getPreview() {
        return this.preview;
    }

    /**
     * Returns the category name, the same value getCat_name returns.
     */
    @Override
    public String getType() {
        return this.cat_name;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
