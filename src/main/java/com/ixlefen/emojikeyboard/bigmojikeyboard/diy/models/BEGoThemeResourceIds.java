/*
 * Gathers, in one flat object, int ids for keyboard drawables and colors together with font and
 * sound paths, a package name and an edited flag. The class is package-private, so only code in
 * this package can create or read it. It has no logic of its own; whatever fills it sets the
 * fields directly.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

import java.io.Serializable;

/**
 * Because the class is Serializable and every field is a String, boolean or int, default
 * serialization writes every field.
 */
class BEGoThemeResourceIds implements Serializable {
    public String font_path;
    public boolean isEdited;
    public String packageName;
    public String sound_path;
    public int backgroundDrawable;
    public int bigNoPreviewKeyLabelColor;
    public int bigNormalKeyLabelColor;
    public int candidateNormalColor;
    public int functionalKeyLabelColor;
    public int keyBackgroundFunctionalDrawable;
    public int keyBackgroundFunctionalPressedDrawable;
    public int keyBackgroundNormalDrawable;
    public int keyBackgroundNormalPressedDrawable;
    public int keyBackgroundSpaceDrawable;
    public int keyBackgroundSpacePressedDrawable;
    public int landscapeBackgroundDrawable;
    public int normalKeyLabelColor;
    public int opt_bg_color;
    public int opt_bg_img;
    public int opt_cancel_press;
    public int opt_cancel_up;
    public int opt_fill_color;
    public int opt_fix_press;
    public int opt_fix_up;
    public int opt_full_color;
    public int opt_percent_color;
    public int opt_ram;
    public int opt_status_color;
    public int opt_unfill_color;
    public int popupBgDrawable;
    public int previewTextColor;
    public int spaceKeyLabelColor;
    public int spaceLongPressBgDrawable;
    public int swipeColor;
    public int symbolDeleteDrawable;
    public int symbolDoneDrawable;
    public int symbolGoDrawable;
    public int symbolNextDrawable;
    public int symbolReturnDrawable;
    public int symbolSearchDrawable;
    public int symbolSendDrawable;
    public int symbolShiftDrawable;
    public int symbolShiftLockedDrawable;
    public int symbolShiftPressedDrawable;
    public int symbolSpaceDrawable;
    public int top_battery;
    public int top_bg;
    public int top_boost;
    public int top_cool;
    public int top_emoji;
    public int top_menu;
    public int top_menu_right;
    public int top_menu_right_clean;
    public int top_voice;
    public int topMenuCenterButtonTextColor;

    /**
     * Leaves every int at 0, every string null and isEdited false. A field the filler never sets
     * therefore reads as 0, and readers cannot tell it apart from a real value of 0.
     */
    public BEGoThemeResourceIds() {
    }
}
