/*
 * Maps a simple DIY scheme onto the full theme model that BaseKeyboardView and
 * BESuggestionStripView2 draw from. buildThemeResources first hands the scheme and its
 * transparency to CustomThemeDrawables, and only then asks it for key and background drawables.
 * That order is what makes those drawables reflect this scheme, since CustomThemeDrawables holds
 * them in its own static state. Pressed and normal looks are packed into StateListDrawables and
 * ColorStateLists, and many theme slots share one instance.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomThemeScheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeDrawables;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager2;

import java.util.ArrayList;

/**
 * Turns a simple DIY theme (BECustomThemeScheme) into the BEKeyboardThemeResources the keyboard
 * views draw with.
 */
public class KeyboardViewBuilder {
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    private final Context mContext;

    public KeyboardViewBuilder(Context context) {
        mContext = context;
    }

    /** The resources of the DIY theme being saved (the current slot's scheme). */
    public BEKeyboardThemeResources buildResources(BEInstalledThemeDescription description) {
        // Builds from the scheme of CustomThemeManager2's current slot, not from the description;
        // only the package name is taken from the description.
        BEKeyboardThemeResources res = buildThemeResources(mContext, CustomThemeManager2.getInstance().getCurrentSlot().cts);
        res.pkg_name = description.simple_id;
        return res;
    }

    public static BEKeyboardThemeResources buildThemeResources(Context context, BECustomThemeScheme scheme) {
        // Must come before any CustomThemeDrawables getter below, since those read the scheme and
        // transparency set here.
        CustomThemeDrawables.setScheme(scheme);
        CustomThemeDrawables.setTransparency(scheme.transparency);
        BEKeyboardThemeResources res = new BEKeyboardThemeResources();

        res.keyBackground = new BEKeyboardThemeResources.KeyBackgroundTheme();
        // Normal keys show the dark drawable when pressed and the base drawable otherwise;
        // functional keys show base when pressed and the function drawable otherwise.
        res.keyBackground.normal = pressable(CustomThemeDrawables.getDarkKeyDrawable(context), CustomThemeDrawables.getBaseKeyDrawable(context));
        res.keyBackground.noPreview = pressable(CustomThemeDrawables.getBaseKeyDrawable(context), CustomThemeDrawables.getFunctionKeyDrawable(context));
        res.keyBackground.space = pressable(CustomThemeDrawables.getDarkKeyDrawable(context), CustomThemeDrawables.getBaseKeyDrawable(context));
        // The big variants are the same drawable objects, not copies.
        res.keyBackground.bigNormal = res.keyBackground.normal;
        res.keyBackground.bigNoPreview = res.keyBackground.noPreview;
        res.keyBackground.bigSpace = res.keyBackground.space;

        res.keyLabel = new BEKeyboardThemeResources.KeyLabelTheme();
        // All label lists share the scheme's pressed font colour and differ only in their normal
        // colour.
        res.keyLabel.normal = colors(scheme.getPressedFont(), scheme.getLabelColor());
        res.keyLabel.noPreview = colors(scheme.getPressedFont(), scheme.getFuncLabelColor());
        res.keyLabel.space = res.keyLabel.normal;
        res.keyLabel.bigNormal = res.keyLabel.normal;
        res.keyLabel.bigNoPreview = res.keyLabel.noPreview;

        res.keyPreview = new BEKeyboardThemeResources.KeyPreviewTheme();
        res.keyPreview.background = CustomThemeDrawables.getBackgroundDrawable(context);
        res.keyPreview.labelColor = scheme.getPopupFont();

        // The long-press panel reuses the normal key background object and gets its own pressed
        // and normal label colours.
        res.moreKeys = new BEKeyboardThemeResources.MoreKeysTheme();
        res.moreKeys.background = CustomThemeDrawables.getBackgroundDrawable(context);
        res.moreKeys.keyBackground = res.keyBackground.normal;
        res.moreKeys.keyLabelColor = colors(scheme.getMorePressedFont(), scheme.getMoreNormalFont());

        // Empty symbol sections leave every action and shift icon null, so BaseKeyboardView draws
        // those keys' labels instead.
        res.actionSymbol = new BEKeyboardThemeResources.ActionSymbolTheme();
        res.shiftSymbol = new BEKeyboardThemeResources.ShiftSymbolTheme();

        res.topbar = new BEKeyboardThemeResources.TopbarTheme();
        // the top bar's colours, as reload() sets them; the blank palette entry (no simple theme yet) has none, and its
        // icons are then white, as the DIY editor's top bar starts
        res.topbar.background = new ColorDrawable(scheme.background.darkColor);
        res.topbar.topbarFunctionsColor = scheme.background.darkFontColor != 0 ? scheme.background.darkFontColor : Color.WHITE;
        res.topbar.topbarTextColor = scheme.getLabelColor();
        // A null Resources.Theme is passed, so the drawables are loaded without theme attributes;
        // BESuggestionStripView2 later tints them with topbarFunctionsColor.
        res.icon_emoji = context.getResources().getDrawable(R.drawable.kb_btm_menu_emoji, null);
        res.icon_menu = context.getResources().getDrawable(R.drawable.kb_menu_settings, null);
        res.icon_trans = context.getResources().getDrawable(R.drawable.kb_menu_language, null);
        res.icon_voice = context.getResources().getDrawable(R.drawable.kb_menu_speech, null);

        // The keyboard background is the scheme's image when it has one, otherwise a solid
        // drawable of the base colour.
        res.keyboardBackground = scheme.background.isBackgroundImage() ? scheme.background.backgroundImage
                : new ColorDrawable(scheme.background.baseColor);
        res.bg_color = scheme.background.baseColor;
        res.swipeTrailColor = scheme.getLabelColor();
        res.led_type = scheme.led_effect_type;
        res.led_speed = scheme.led_effect_speed;
        res.led_color_range = scheme.led_effect_color_range;
        res.led_angle = scheme.led_effect_angle;
        res.led_mode = scheme.led_effect_mode;
        // The colour list is copied, so later edits to the scheme's list do not change these
        // resources; a null list stays null and leaves the LED effect off.
        res.al_rgb_colors = scheme.al_rbg_colors != null ? new ArrayList<>(scheme.al_rbg_colors) : null;
        res.isEdited = true;
        return res;
    }

    private static Drawable pressable(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything, so the pressed state must be added first.
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_NORMAL, normal);
        return drawable;
    }

    private static ColorStateList colors(int pressed, int normal) {
        // Same ordering rule as pressable: the pressed spec comes before the empty catch-all, or
        // the pressed colour would never be chosen.
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_NORMAL}, new int[]{pressed, normal});
    }
}
