/*
 * Holds the full settings of one saved or bundled keyboard theme: paths for background, font,
 * effect, sparkle and animation, colors, sizes, transparency values and flags. Two constructors
 * fill it: a long one with all settings and a short one with only pack, name, source and the asset
 * flag. Several fields, such as folderName, packName users, textsize, suggestiontextsize,
 * prevEnable and menu_color_final, have no setter and are read or written directly as public
 * fields.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

import android.content.Context;

public class BEStaticThemeModel {
    /**
     * Named with a capital P. No constructor sets it; only setPath or a direct assignment does.
     */
    public String Path;
    public String animation;
    public String bgPath;
    public String bgPreviewPath;
    /**
     * Set only by the long constructor. The other constructors leave it null.
     */
    public Context context;
    public String effect_path;
    public int effect_pos;
    public boolean effect_on;
    public String fontPath;
    public String from;
    public String gif_bg_image;
    public int hintColor;
    public boolean isPreviewColorChange;
    public String itemPath;
    public String keyPath;
    public int keyboardHeight;
    public String keyboard_gif_bigPreview;
    public String keyboard_gif_smallPreview;
    public String name;
    public boolean prevEnable;
    public int preview_color;
    public int textColor;
    public String packName;
    public int menu_color_final;
    public int KeyTrans;
    public int textsize;
    public int suggestiontextsize;
    public int AnimationTrans;
    public int SparkleTrans;
    public String folderName;
    public String resizebgPath;
    public String selectedSountID;
    public String sparkle;
    public boolean text_shadow;
    public boolean menu_color_check_save;
    public boolean fromAsset;
    public float text_shadow_value;
    public String themePreview;

    /**
     * Leaves every string and the context null, every int 0, every boolean false and the float
     * 0.0f.
     */
    public BEStaticThemeModel() {
    }

    /**
     * Takes 34 positional arguments, with runs of same-typed ints, booleans and strings, so two
     * neighbours swapped by mistake still compile. It does not set Path, keyPath, bgPreviewPath,
     * resizebgPath or themePreview; these stay null until their setters run.
     */
    public BEStaticThemeModel(Context context, String name, String folderName, String itemPath, String bgPath,
                              String packName, int textColor, int hintColor, String fontPath,
                              boolean isPreviewColorChange, boolean menu_color_check_save, boolean text_shadow,
                              boolean effect_on, boolean prevEnable, int preview_color, int menu_color_final,
                              int KeyTrans, String selectedSountID, int effect_pos, int suggestiontextsize,
                              int textsize, float text_shadow_value, String keyboard_gif_bigPreview,
                              String keyboard_gif_smallPreview, String gif_bg_image, String effect_path,
                              int keyboardHeight, boolean fromAsset, String from, String sparkle,
                              String animation, int sparkle_trans, int animation_trans) {
        this.context = context;
        this.name = name;
        this.folderName = folderName;
        this.itemPath = itemPath;
        this.bgPath = bgPath;
        this.packName = packName;
        this.textColor = textColor;
        this.hintColor = hintColor;
        this.fontPath = fontPath;
        this.isPreviewColorChange = isPreviewColorChange;
        this.menu_color_check_save = menu_color_check_save;
        this.text_shadow = text_shadow;
        this.effect_on = effect_on;
        this.prevEnable = prevEnable;
        this.preview_color = preview_color;
        this.menu_color_final = menu_color_final;
        this.KeyTrans = KeyTrans;
        this.selectedSountID = selectedSountID;
        this.effect_pos = effect_pos;
        this.suggestiontextsize = suggestiontextsize;
        this.textsize = textsize;
        this.text_shadow_value = text_shadow_value;
        this.keyboard_gif_bigPreview = keyboard_gif_bigPreview;
        this.keyboard_gif_smallPreview = keyboard_gif_smallPreview;
        this.gif_bg_image = gif_bg_image;
        this.effect_path = effect_path;
        this.keyboardHeight = keyboardHeight;
        this.fromAsset = fromAsset;
        this.from = from;
        this.sparkle = sparkle;
        this.animation = animation;
        // The last two int arguments are sparkle first and then animation, and they go into the
        // capitalized SparkleTrans and AnimationTrans fields.
        this.SparkleTrans = sparkle_trans;
        this.AnimationTrans = animation_trans;
    }

    /**
     * Sets only these four fields. The context is null and all remaining fields keep their default
     * values, so callers that read paths or colors must handle nulls and zeros.
     */
    public BEStaticThemeModel(String packName, String name, boolean fromAsset, String from) {
        this.packName = packName;
        this.fromAsset = fromAsset;
        this.name = name;
        this.from = from;
    }

    public String getAnimation() {
        return this.animation;
    }

    public String getBgPath() {
        return this.bgPath;
    }

    public String getBgPreviewPath() {
        return this.bgPreviewPath;
    }

    public String getEffect_path() {
        return this.effect_path;
    }

    public int getEffect_pos() {
        return this.effect_pos;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public String getFrom() {
        return this.from;
    }

    public String getGif_bg_image() {
        return this.gif_bg_image;
    }

    public int getHintColor() {
        return this.hintColor;
    }

    /**
     * Reads the isPreviewColorChange flag. The getter name adds a get prefix in front of is.
     */
    public boolean getIsPreviewColorChange() {
        return this.isPreviewColorChange;
    }

    public String getItemPath() {
        return this.itemPath;
    }

    public String getKeyPath() {
        return this.keyPath;
    }

    /**
     * Returns the capitalized KeyTrans field, which setKeyTrans also writes.
     */
    public int getKeyTrans() {
        return this.KeyTrans;
    }

    public String getKeyboard_gif_smallPreview() {
        return this.keyboard_gif_smallPreview;
    }

    /**
     * Reads the preview_color field; the getter and setLive_preview_color use the name
     * live_preview_color for it.
     */
    public int getLive_preview_color() {
        return this.preview_color;
    }

    public String getName() {
        return this.name;
    }

    public String getPackName() {
        return this.packName;
    }

    public String getPath() {
        return this.Path;
    }

    public String getResizebgPath() {
        return this.resizebgPath;
    }

    public String getSelectedSountID() {
        return this.selectedSountID;
    }

    public String getSparkle() {
        return this.sparkle;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getText_shadow_value() {
        return this.text_shadow_value;
    }

    public String getThemePreview() {
        return this.themePreview;
    }

    /**
     * The name begins with a lowercase k, matching setkeyboard_gif_bigPreview, unlike the getter
     * for the small preview.
     */
    public String getkeyboard_gif_bigPreview() {
        return this.keyboard_gif_bigPreview;
    }

    /**
     * Reads effect_on, which is separate from effect_path and effect_pos. Turning the flag off
     * leaves the path and position in place.
     */
    public boolean isEffect_on() {
        return this.effect_on;
    }

    /**
     * Reads only the on/off flag. The strength is kept apart in text_shadow_value.
     */
    public boolean isText_shadow() {
        return this.text_shadow;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setBgPreviewPath(String bgPreviewPath) {
        this.bgPreviewPath = bgPreviewPath;
    }

    public void setEffect_on(boolean effect_on) {
        this.effect_on = effect_on;
    }

    public void setEffect_path(String effect_path) {
        this.effect_path = effect_path;
    }

    public void setEffect_pos(int effect_pos) {
        this.effect_pos = effect_pos;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGif_bg_image(String gif_bg_image) {
        this.gif_bg_image = gif_bg_image;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public void setIsPreviewColorChange(boolean isPreviewColorChange) {
        this.isPreviewColorChange = isPreviewColorChange;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public void setKeyTrans(int keyTrans) {
        this.KeyTrans = keyTrans;
    }

    public void setKeyboard_gif_smallPreview(String keyboard_gif_smallPreview) {
        this.keyboard_gif_smallPreview = keyboard_gif_smallPreview;
    }

    /**
     * Writes preview_color, the same field getLive_preview_color reads.
     */
    public void setLive_preview_color(int preview_color) {
        this.preview_color = preview_color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public void setResizebgPath(String resizebgPath) {
        this.resizebgPath = resizebgPath;
    }

    public void setSelectedSountID(String selectedSountID) {
        this.selectedSountID = selectedSountID;
    }

    public void setSparkle(String sparkle) {
        this.sparkle = sparkle;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setText_shadow(boolean text_shadow) {
        this.text_shadow = text_shadow;
    }

    /**
     * Takes an int and widens it to the float field, so 3 becomes 3.0f. A fractional value such as
     * 2.5f can be set only by assigning the public field directly.
     */
    public void setText_shadow_value(int text_shadow_value) {
        this.text_shadow_value = text_shadow_value;
    }

    public void setThemePreview(String themePreview) {
        this.themePreview = themePreview;
    }

    /**
     * Stores the big GIF preview path. The long constructor also sets it, as its twenty-third
     * argument.
     */
    public void setkeyboard_gif_bigPreview(String keyboard_gif_bigPreview) {
        this.keyboard_gif_bigPreview = keyboard_gif_bigPreview;
    }
}
