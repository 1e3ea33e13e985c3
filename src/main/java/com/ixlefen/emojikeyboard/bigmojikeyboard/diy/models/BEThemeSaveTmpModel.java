/*
 * Holds a theme's settings as mutable public fields, sharing many fields with BEThemeSaveModel.
 * Beyond those, it adds keyboard height, a preview-enable flag, a Path string and LED settings
 * (type, mode, speed, colour range, angle, an editable flag and a list of RGB colours). It has no
 * themeType, diyKeySelect or effect_new_path. The long constructor assigns each argument to its
 * field unchanged. Path is the one field it never sets, so Path stays null until setPath or a
 * direct write. The no-argument constructor leaves every field at its Java default.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

import android.content.Context;

import java.util.ArrayList;

public class BEThemeSaveTmpModel {
    public int AnimationTrans;
    public String packName;
    /**
     * Stays null after either constructor; only setPath or a direct assignment changes it.
     */
    public String Path;
    public String animation;
    public String bgPath;
    /**
     * Holds the caller's Context reference for the object's lifetime; no method here reads it.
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
    public int popTextColor;
    public int preview_color;
    public int keyboardHeight;
    public String selectedSountID;
    public String sparkle;
    public int SparkleTrans;
    public int suggestiontextsize;
    public String themeName;
    public String keyboard_gif_bigPreview;
    public String keyboard_gif_smallPreview;
    public int textColor;
    public boolean text_shadow;
    /**
     * Float field fed by an int setter, so setter-stored values are always whole; fractions arrive
     * only through the constructor or a direct write.
     */
    public float text_shadow_value;
    public int TopTrans;
    public boolean prevEnable;

    public boolean isRgbEditable;
    public int ledType;
    public int ledMode;
    public int ledSpeed;
    public int ledColorRange;
    public int ledAngle;
    /**
     * Holds the caller's list by reference, not a copy, so later changes the caller makes to that
     * list show up here. A null argument leaves the field null.
     */
    public ArrayList<Integer> al_rgbColors;

    public BEThemeSaveTmpModel() {
    }

    /**
     * Arguments are positional and matched by order alone. The five LED ints (ledType, ledMode,
     * ledSpeed, ledColorRange, ledAngle) sit side by side, as do the four transparency ints, so a
     * swap within either run compiles and stores the values in the wrong fields. keyboardHeight
     * sits between effect_path and sparkle.
     */
    public BEThemeSaveTmpModel(Context context, String themeName, String bgimgpath, String packName, int o_textColor, int o_hintColor,
                               String fontpath, boolean isPreviewColorChange, boolean menu_color_check_save, boolean textShadow,
                               boolean effect_on, boolean prevEnable, int preview_color, int menu_color_final, int KeyTrans,
                               String selectedSountID, int effect_pos, int suggestiontextsize, float text_shadow_value,
                               String keyboard_gif_bigPreview, String keyboard_gif_smallPreview, String gif_bg_image,
                               String effect_path, int keyboardHeight, String sparkle, String animation, String falling,
                               int SparkleTrans, int AnimationTrans, int FallingTrans, int TopTrans,
                               int popTextColor, boolean isRgbEditable, int ledType, int ledMode, int ledSpeed,
                               int ledColorRange, int ledAngle, ArrayList<Integer> al_rgbColors) {
        this.context = context;
        this.themeName = themeName;
        // bgimgpath goes to bgPath; similarly o_textColor, o_hintColor, fontpath and textShadow
        // map to textColor, hintColor, fontPath and text_shadow.
        this.bgPath = bgimgpath;
        this.packName = packName;
        this.textColor = o_textColor;
        this.hintColor = o_hintColor;
        this.fontPath = fontpath;
        this.isPreviewColorChange = isPreviewColorChange;
        this.menu_color_check_save = menu_color_check_save;
        this.text_shadow = textShadow;
        this.effect_on = effect_on;
        this.prevEnable = prevEnable;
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
        this.keyboardHeight = keyboardHeight;
        this.sparkle = sparkle;
        this.animation = animation;
        this.falling = falling;
        this.SparkleTrans = SparkleTrans;
        this.AnimationTrans = AnimationTrans;
        this.FallingTrans = FallingTrans;
        this.TopTrans = TopTrans;
        this.popTextColor = popTextColor;
        this.isRgbEditable = isRgbEditable;
        this.ledType = ledType;
        this.ledMode = ledMode;
        this.ledSpeed = ledSpeed;
        this.ledColorRange = ledColorRange;
        this.ledAngle = ledAngle;
        this.al_rgbColors = al_rgbColors;
    }

    public String getEffect_path() {
        return this.effect_path;
    }

    public void setEffect_path(String str) {
        this.effect_path = str;
    }

    public boolean isPrevEnable() {
        return this.prevEnable;
    }

    public void setPrevEnable(boolean prevEnable) {
        this.prevEnable = prevEnable;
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

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }


    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    /**
     * packName has a getter but no setter; it can still be changed through the public field.
     */
    public String getPackName() {
        return packName;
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
     * Casts the int to float: setText_shadow_value(4) stores 4.0f, and getText_shadow_value
     * returns 4.0.
     */
    public void setText_shadow_value(int i) {
        this.text_shadow_value = (float) i;
    }

    public String getPath() {
        return Path;
    }
    public void setPath(String Path) {
        this.Path = Path;
    }
}
