/*
 * Supplies typefaces for keyboard rendering from two static caches. The theme typeface is loaded
 * once under a lock, either from a named asset or from the first file in the themeFonts asset
 * folder, and stays cached until clearThemeTypeface resets it. The cool typeface is recomputed on
 * every request. It comes from the chosen cool font style, the enabled theme add-on's source, and
 * the click-font id stored for that theme, falling back to the normal default typeface.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;

public class ThemeFontUtils {
    /**
     * Overwritten on every getCoolTypeface call and returned from this shared field.
     */
    private static Typeface coolTypeface;
    private static Typeface themeTypeface;

    private static final Object lock = new Object();

    /**
     * Clearing is not done under the lock; the next loadThemeTypeface call loads the font again.
     */
    public static void clearThemeTypeface() {
        ThemeFontUtils.themeTypeface = null;
    }

    public static Typeface loadThemeTypeface(Context context, CharSequence fontAsset) {
        // The lock stops concurrent first calls from each creating a typeface. A failed or empty
        // load leaves the field null, so later calls retry.
        synchronized (lock) {
            if (ThemeFontUtils.themeTypeface == null) {
                boolean isEmpty = TextUtils.isEmpty(fontAsset);
                try {
                    if (isEmpty) {
                        // With no asset name, the first entry listed in themeFonts is used; an
                        // empty folder leaves the cache null.
                        String[] fontFiles = context.getAssets().list("themeFonts");
                        if (fontFiles.length > 0) {
                            ThemeFontUtils.themeTypeface = Typeface.createFromAsset(context.getAssets(), "themeFonts" + "/" + fontFiles[0]);
                        }
                    } else {
                        ThemeFontUtils.themeTypeface = Typeface.createFromAsset(context.getAssets(), fontAsset.toString());
                    }
                } catch (Exception e) {
                }
            }
        }
        return ThemeFontUtils.themeTypeface;
    }

    public static Typeface getCoolTypeface(Context context, Typeface typeface) {
        resolveCoolTypeface(context, typeface);
        return coolTypeface;
    }

    private static void resolveCoolTypeface(Context context, Typeface typeface) {
        // Without a context the caller's typeface is passed through unchanged.
        if (context == null) {
            coolTypeface = typeface;
            return;
        }
        Typeface resolved;
        // The enabled theme's font is only used while no cool font style is selected
        if (PrefsHelper.getCurrentCoolFontStyle(context, "cool_font_default").equals("cool_font_default")) {
            // The add-on and its stored font id are read through the application context, not the
            // context passed in.
            BEKeyboardThemeAddOn enabledAddOn = MyKeyboardApplication.getKeyboardThemeFactory(MyKeyboardApplication.getContext()).getEnabledAddOn();
            String keyboardThemeClickFontId = PrefsHelper.getKeyboardThemeClickFontId(MyKeyboardApplication.getContext(), enabledAddOn.getId().toString());
            if (enabledAddOn.from.equals("sdcard")) {
                // Sdcard themes: "Default" or an empty id gives the normal typeface. An id without
                // the font storage path is a file name relative to the theme folder, so "a.ttf"
                // loads themePath + "a.ttf"; otherwise the id is already a full path.
                if (keyboardThemeClickFontId.equals("Default") || keyboardThemeClickFontId.equals("")) {
                    resolved = Typeface.defaultFromStyle(0);
                } else if (!keyboardThemeClickFontId.contains(KeyboardStorage.getFontPath())) {
                    resolved = Typeface.createFromFile(enabledAddOn.themePath + keyboardThemeClickFontId);
                } else {
                    resolved = Typeface.createFromFile(keyboardThemeClickFontId);
                }
            } else if (enabledAddOn.mPackageName.equals(MyKeyboardApplication.getContext().getPackageName())) {
                if (keyboardThemeClickFontId.equals("Default") || keyboardThemeClickFontId.equals("")) {
                    resolved = Typeface.defaultFromStyle(0);
                } else {
                    resolved = Typeface.createFromFile(keyboardThemeClickFontId);
                }
            } else {
                // Themes from other packages read font.ttf from that package's assets for
                // "Default", or treat the id as a file path. Both assign the field directly and
                // return, and a failure falls back to the normal typeface.
                try {
                    if (keyboardThemeClickFontId.equals("Default")) {
                        coolTypeface = Typeface.createFromAsset(enabledAddOn.getPackageContext().getAssets(), "font.ttf");
                        return;
                    } else {
                        coolTypeface = Typeface.createFromFile(keyboardThemeClickFontId);
                        return;
                    }
                } catch (Exception e) {
                    resolved = Typeface.defaultFromStyle(0);
                }
            }
        } else {
            // A selected cool font style yields the plain normal-style default typeface here.
            resolved = Typeface.defaultFromStyle(0);
        }
        coolTypeface = resolved;
    }
}
