/*
 * Bundles the resolved resources for one keyboard theme: drawables, colors, LED gradient settings,
 * effect and font paths, and transparency values. The nested static classes group related
 * drawables and colors, such as top bar, key backgrounds, key labels, previews, popup keys and
 * symbols. The class only holds values and has no logic.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

import android.content.res.ColorStateList;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class BEKeyboardThemeResources {

    /**
     * Holds one drawable per action key symbol, and each stays null until set.
     */
    public static class ActionSymbolTheme {
        public Drawable done;
        public Drawable enter;
        public Drawable go;
        public Drawable next;
        public Drawable search;
        public Drawable send;
    }

    public static class KeyBackgroundTheme {
        public Drawable bigNoPreview;
        public Drawable bigNormal;
        public Drawable bigSpace;
        public Drawable noPreview;
        public Drawable normal;
        public Drawable space;
    }

    /**
     * Uses ColorStateList so that a label color can vary with the key's view state, unlike the
     * plain int colors elsewhere.
     */
    public static class KeyLabelTheme {
        public ColorStateList bigNoPreview;
        public ColorStateList bigNormal;
        public ColorStateList noPreview;
        public ColorStateList normal;
        public ColorStateList space;
    }

    /**
     * Holds the preview background as a drawable and its label color as a single int.
     */
    public static class KeyPreviewTheme {
        public Drawable background;
        public int labelColor;
    }

    public static class MoreKeysTheme {
        public Drawable background;
        public Drawable keyBackground;
        public ColorStateList keyLabelColor;
    }

    public static class ShiftSymbolTheme {
        public Drawable def;
        public Drawable locked;
        public Drawable pressed;
    }

    public static class TopbarTheme {
        public Drawable background;
        public int topbarFunctionsColor;
        public int topbarTextColor;
    }

    /**
     * Each field starts with a fixed color int given at construction. Colors are stored as signed
     * ints, so values written in negative form are normal.
     */
    public static class ColorPalette {
        public int accent = -617694;
        public int card = -1;
        public int menuBackground = -1118482;
        public int primary = -14538184;
        public int textAccent = -1;
        public int textBackground = -14540254;
        public int textCard = -14540254;
        public int textPrimary = -1;
    }

    public Drawable icon_battery;
    public Drawable icon_boost;
    public Drawable icon_cool;
    public Drawable icon_emoji;
    public Drawable icon_menu;
    public Drawable icon_menu_right;
    public Drawable icon_menu_right_clean;
    public Drawable icon_trans;
    public Drawable icon_voice;
    public Drawable opt_bg_img;
    public Drawable opt_cancel;
    public int opt_bg_color;
    public int opt_percent_color;
    public int opt_status_color;
    public int opt_fill_color;
    public int opt_unfill_color;
    public Drawable opt_fix;
    public Drawable opt_ram;
    public int opt_full_color;
    public String pkg_name;
    public boolean isEdited;
    public String selectedSountID;
    /**
     * Defaults to true, unlike the other booleans, which default to false.
     */
    public boolean isRgbEditable = true;
    public int swipeTrailColor;
    /**
     * The nested theme objects stay null until assigned. Only colorPalette is created by the class
     * itself.
     */
    public TopbarTheme topbar;
    public KeyBackgroundTheme keyBackground;
    public KeyLabelTheme keyLabel;
    public KeyPreviewTheme keyPreview;
    public MoreKeysTheme moreKeys;
    public ActionSymbolTheme actionSymbol;
    public ShiftSymbolTheme shiftSymbol;
    public Drawable keyboardBackground;
    public int keyboardHeight;
    public int bg_color;
    public Drawable deleteSymbol;
    public Drawable spaceSymbol;
    /**
     * The LED settings default to 0. The tile mode defaults to MIRROR, which makes a Shader repeat
     * its gradient mirrored past its edges.
     */
    public int led_type = 0;
    public int led_speed = 0;
    public int led_angle = 0;
    public int led_color_range = 0;
    public Shader.TileMode led_mode = Shader.TileMode.MIRROR;
    /**
     * These are Boolean wrappers, so they default to null rather than false. Unboxing one in a
     * condition before it is set throws NullPointerException.
     */
    public Boolean isBgColorApply;
    public Boolean isMenuColorApply;
    public float text_shadow_value;
    public String animation_path;
    public String effect_path;
    public String sparkle_path;
    public String falling_path;
    public Boolean is_text_shadow;
    public Boolean prevEnable;
    public Boolean is_effect_on;
    public String font_file;
    public int suggestiontextsize;
    public int effect_pos;
    public int TopTrans;
    public int AnimationTrans;
    public int KeyTrans;
    public int FallingTrans;
    public int SparkleTrans;
    /**
     * Null until assigned.
     */
    public ArrayList<Integer> al_rgb_colors;
    /**
     * Each instance gets its own palette, so changing one theme's colors does not affect
     * another's.
     */
    public ColorPalette colorPalette = new ColorPalette();
}
