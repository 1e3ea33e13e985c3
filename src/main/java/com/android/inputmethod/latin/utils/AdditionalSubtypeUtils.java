/*
 * Turns the user's language list into InputMethodSubtypes and back, through one preference string.
 * createPrefSubtypes writes each subtype as locale, colon, layout, with semicolons between them.
 * getLayoutMap parses that string. createAdditionalSubtypesArray rebuilds one subtype per parsed
 * pair with createAsciiEmojiCapableAdditionalSubtype, so a save and a reload give the same list.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the user's languages as subtypes in one preference string such as
 * "en_US:qwerty;de:qwertz".
 */
public final class AdditionalSubtypeUtils {
    private static final String SUBTYPES_SEPARATOR = ";";
    private static final String LOCALE_AND_LAYOUT_SEPARATOR = ":";

    private AdditionalSubtypeUtils() {
    }

    public static InputMethodSubtype createAsciiEmojiCapableAdditionalSubtype(String localeTag, String layoutName) {
        // The layout name is stored in the extra value as KeyboardLayoutSet=name, which is the
        // form SubtypeLocaleUtils.getKeyboardLayoutSetName searches for when it reads the name
        // back.
        String extra = SubtypeLocaleUtils.KEYBOARD_LAYOUT_SET + "=" + layoutName + ",AsciiCapable,EmojiCapable,isAdditionalSubtype";
        // The subtype id is the hash of "locale:layout", so rebuilding the same pair always gives
        // the same id.
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(localeTag)
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue(extra)
                .setIsAsciiCapable(true)
                .setIsAuxiliary(false)
                .setOverridesImplicitlyEnabledSubtype(false)
                .setSubtypeId((localeTag + ":" + layoutName).hashCode())
                .build();
    }

    public static String createPrefSubtypes(InputMethodSubtype[] subtypes) {
        StringBuilder sb = new StringBuilder();
        for (InputMethodSubtype subtype : subtypes) {
            // The separator goes only between entries, so one subtype gives "en_US:qwerty" with no
            // trailing ";".
            if (sb.length() > 0) {
                sb.append(SUBTYPES_SEPARATOR);
            }
            sb.append(subtype.getLocale()).append(LOCALE_AND_LAYOUT_SEPARATOR).append(SubtypeLocaleUtils.getKeyboardLayoutSetName(subtype));
        }
        return sb.toString();
    }

    /** Locale tag to layout name, in the stored order; empty for an empty string. */
    public static Map<String, String> getLayoutMap(String prefSubtypes) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(prefSubtypes)) {
            return map;
        }
        for (String item : prefSubtypes.split(SUBTYPES_SEPARATOR)) {
            // An entry with no colon or more than one gives a part count other than 2 and is
            // dropped; an empty entry from ";;" is dropped the same way.
            String[] parts = item.split(LOCALE_AND_LAYOUT_SEPARATOR);
            if (parts.length == 2) {
                // For a repeated locale, the later layout overwrites the value but keeps the first
                // position: "en_US:qwerty;en_US:dvorak" gives {en_US=dvorak}.
                map.put(parts[0], parts[1]);
            }
        }
        return map;
    }

    /**
     * The array follows the map's insertion order, so subtypes come back in the stored order, less
     * dropped and duplicate entries.
     */
    public static InputMethodSubtype[] createAdditionalSubtypesArray(String prefSubtypes) {
        Map<String, String> map = getLayoutMap(prefSubtypes);
        InputMethodSubtype[] subtypes = new InputMethodSubtype[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            subtypes[i++] = createAsciiEmojiCapableAdditionalSubtype(entry.getKey(), entry.getValue());
        }
        return subtypes;
    }
}
