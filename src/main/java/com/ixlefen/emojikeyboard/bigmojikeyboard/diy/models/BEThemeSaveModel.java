/*
 * Holds one keyboard theme's settings as mutable public fields: background, font, gif and effect
 * paths, colours, transparency levels, a sound id, shadow and suggestion size. The long
 * constructor copies each argument into its matching field with no checks or conversion. The empty
 * constructor leaves every field at its Java default, for callers to fill directly or through the
 * setters. Getters and setters cover only some fields; the rest are read and written as public
 * fields.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

import android.content.Context;

public class BEThemeSaveModel {
    public int AnimationTrans;
    public String animation;
    public String bgPath;
    /**
     * Keeps a reference to the given Context for as long as this object is reachable; no method in
     * the class reads it.
     */
    public Context context;
    public String effect_path;
    public int effect_pos;
    public boolean effect_on;
    public String falling;
    public int FallingTrans;
    public String fontPath;
    public String gif_bg_image;
    public int hintColor;
    public boolean isPreviewColorChange;
    public int KeyTrans;
    public boolean menu_color_check_save;
    public int menu_color_final;
    public String packName;
    public int popTextColor;
    public int preview_color;
    public String selectedSountID;
    public String sparkle;
    public int SparkleTrans;
    public int suggestiontextsize;
    public String themeType;
    public String themeName;
    public String keyboard_gif_bigPreview;
    public String keyboard_gif_smallPreview;
    public int textColor;
    public boolean text_shadow;
    /**
     * Float field, but its setter takes an int, so values stored through setText_shadow_value are
     * always whole numbers; only the constructor or a direct field write can store a fraction such
     * as 2.5f.
     */
    public float text_shadow_value;
    public int TopTrans;
    public boolean diyKeySelect;

    public String effect_new_path;

    /**
     * Leaves strings and the Context null, ints and the float 0, and booleans false.
     */
    public BEThemeSaveModel() {
    }

    /**
     * Arguments are positional and their order differs from the field order. Many neighbours share
     * a type, so a swapped pair compiles and is stored silently: for example, passing
     * AnimationTrans and FallingTrans in each other's place puts each value in the wrong
     * transparency field.
     */
    public BEThemeSaveModel(Context context, String themeName, String bgimgpath, boolean diyKeySelect, String themeType,
                            String packName, int o_textColor, int o_hintColor, String fontpath,
                            boolean isPreviewColorChange, boolean menu_color_check_save, boolean textShadow, boolean effect_on,
                            int preview_color, int menu_color_final, int KeyTrans, String selectedSountID,
                            int effect_pos, int suggestiontextsize, float text_shadow_value, String keyboard_gif_bigPreview,
                            String keyboard_gif_smallPreview, String gif_bg_image, String effect_path, String sparkle, String animation,
                            String falling, int SparkleTrans, int AnimationTrans, int FallingTrans, int TopTrans,
                            int popTextColor, String effect_new_path) {
        this.themeName = themeName;
        this.context = context;
        // Names change on the way in: bgimgpath goes to bgPath, o_textColor and o_hintColor go to
        // textColor and hintColor, fontpath goes to fontPath, and textShadow goes to text_shadow.
        this.bgPath = bgimgpath;
        this.diyKeySelect = diyKeySelect;
        this.themeType = themeType;
        this.packName = packName;
        this.textColor = o_textColor;
        this.hintColor = o_hintColor;
        this.fontPath = fontpath;
        this.isPreviewColorChange = isPreviewColorChange;
        this.menu_color_check_save = menu_color_check_save;
        this.text_shadow = textShadow;
        this.effect_on = effect_on;
        this.preview_color = preview_color;
        this.menu_color_final = menu_color_final;
        this.KeyTrans = KeyTrans;
        this.selectedSountID = selectedSountID;
        this.effect_pos = effect_pos;
        this.suggestiontextsize = suggestiontextsize;
        this.text_shadow_value = text_shadow_value;
        this.keyboard_gif_bigPreview = keyboard_gif_bigPreview;
        this.keyboard_gif_smallPreview = keyboard_gif_smallPreview;
        this.gif_bg_image = gif_bg_image;
        this.effect_path = effect_path;
        this.sparkle = sparkle;
        this.animation = animation;
        this.falling = falling;
        this.SparkleTrans = SparkleTrans;
        this.AnimationTrans = AnimationTrans;
        this.FallingTrans = FallingTrans;
        this.TopTrans = TopTrans;
        this.popTextColor = popTextColor;
        // effect_new_path is set only here or by a direct field write; the class has no getter or
        // setter for it.
        this.effect_new_path = effect_new_path;
    }

    public String getEffect_path() {
        return this.effect_path;
    }

    public void setEffect_path(String str) {
        this.effect_path = str;
    }

    public String getAnimation() {
        return this.animation;
    }

    public void setAnimation(String str) {
        this.animation = str;
    }

    public String getFalling() {
        return this.falling;
    }

    public void setFalling(String str) {
        this.falling = str;
    }

    public String getSparkle() {
        return this.sparkle;
    }

    public void setSparkle(String str) {
        this.sparkle = str;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int i) {
        this.textColor = i;
    }

    public String getSelectedSountID() {
        return this.selectedSountID;
    }

    public void setSelectedSountID(String str) {
        this.selectedSountID = str;
    }

    public int getSuggestiontextsize() {
        return this.suggestiontextsize;
    }

    public void setSuggestiontextsize(int i) {
        this.suggestiontextsize = i;
    }

    public int getEffect_pos() {
        return this.effect_pos;
    }

    public void setEffect_pos(int i) {
        this.effect_pos = i;
    }

    public float getText_shadow_value() {
        return this.text_shadow_value;
    }

    /**
     * Widens the int to float, so setText_shadow_value(3) stores 3.0f and getText_shadow_value
     * then returns 3.0.
     */
    public void setText_shadow_value(int i) {
        this.text_shadow_value = (float) i;
    }
}
