/*
 * Converts subtype locale tags into Locale objects and readable names, and pulls the layout name
 * out of a subtype's extra value string.
 */
package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * Locale tags and layout names of input method subtypes.
 */
public final class SubtypeLocaleUtils {
    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";

    private SubtypeLocaleUtils() {
    }

    /** "en_US" or "en-US" gives Locale("en", "US"). */
    public static Locale toLocale(String localeTag) {
        if (localeTag == null || localeTag.isEmpty()) {
            return Locale.ROOT;
        }
        // The limit of 3 keeps later separators inside the variant: "ca_ES_x_y" gives language
        // "ca", country "ES" and variant "x_y".
        String[] parts = localeTag.split("[_-]", 3);
        return parts.length == 1 ? new Locale(parts[0]) : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    /** "en_US" gives "English (United States)" in the device's language. */
    public static String getSubtypeLocaleDisplayNameInSystemLocale(String localeTag) {
        Locale locale = toLocale(localeTag);
        String name = locale.getDisplayName(Locale.getDefault());
        // The display name is capitalised on its first character. When Locale gives no name, the
        // raw tag is returned instead.
        return name.isEmpty() ? localeTag : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static String getKeyboardLayoutSetName(InputMethodSubtype subtype) {
        String extra = subtype.getExtraValue();
        if (extra != null) {
            for (String part : extra.split(",")) {
                // The extra value is a comma list. For "KeyboardLayoutSet=qwerty,AsciiCapable" the
                // first item matches and "qwerty" is returned.
                if (part.startsWith(KEYBOARD_LAYOUT_SET + "=")) {
                    return part.substring(KEYBOARD_LAYOUT_SET.length() + 1);
                }
            }
        }
        // Null when the extra value is missing or has no KeyboardLayoutSet item.
        return null;
    }
}
