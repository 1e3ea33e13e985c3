/*
 * Wraps a system subtype, converts its locale string to a Locale once at construction, and derives
 * the layout name and display names on demand. Equality and the hash code follow only the wrapped
 * subtype, so two wrappers of the same subtype compare equal.
 */
package com.android.inputmethod.latin;

import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;

import java.util.Locale;

/**
 * An InputMethodSubtype with its locale, layout and display names.
 */
public class RichInputMethodSubtype {
    private final InputMethodSubtype mSubtype;
    private final Locale mLocale;

    public RichInputMethodSubtype(InputMethodSubtype subtype) {
        mSubtype = subtype;
        mLocale = SubtypeLocaleUtils.toLocale(subtype.getLocale());
    }

    public Locale getLocale() {
        return mLocale;
    }

    /** The layout named in the subtype's extra value ("KeyboardLayoutSet=azerty,..."), or null. */
    public String getKeyboardLayoutSetName() {
        return SubtypeLocaleUtils.getKeyboardLayoutSetName(mSubtype);
    }

    /** "English (United States)" */
    public String getFullDisplayName() {
        return SubtypeLocaleUtils.getSubtypeLocaleDisplayNameInSystemLocale(mSubtype.getLocale());
    }

    /** "English" */
    public String getMiddleDisplayName() {
        String name = mLocale.getDisplayLanguage(mLocale);
        // Upper-cases the first character of the language name as written in that language, so
        // French gives "Français". An empty name, as for a locale without a language, falls back
        // to the locale string.
        return name.isEmpty() ? mLocale.toString() : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RichInputMethodSubtype && mSubtype.equals(((RichInputMethodSubtype) o).mSubtype);
    }

    @Override
    public int hashCode() {
        return mSubtype.hashCode();
    }

    @Override
    public String toString() {
        // Reads like "fr_FR:azerty", or ends in "null" when the extra value names no layout.
        return mLocale + ":" + getKeyboardLayoutSetName();
    }
}
