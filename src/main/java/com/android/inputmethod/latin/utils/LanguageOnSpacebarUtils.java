/*
 * Picks one of three int format constants for the space bar's language label, from whether a
 * locale has a language and a country.
 */
package com.android.inputmethod.latin.utils;

import java.util.Locale;

/**
 * How the space bar names the language.
 */
public final class LanguageOnSpacebarUtils {
    public static final int FORMAT_TYPE_NONE = 0;
    public static final int FORMAT_TYPE_LANGUAGE_ONLY = 1;
    public static final int FORMAT_TYPE_FULL_LOCALE = 2;

    private LanguageOnSpacebarUtils() {
    }

    /** A locale with a country is shown in full, a bare language by its name. */
    public static int getLanguageOnSpacebarFormatType(Locale locale) {
        // A null locale, or one with an empty language such as Locale.ROOT, gets no label.
        if (locale == null || locale.getLanguage().isEmpty()) {
            return FORMAT_TYPE_NONE;
        }
        return locale.getCountry().isEmpty() ? FORMAT_TYPE_LANGUAGE_ONLY : FORMAT_TYPE_FULL_LOCALE;
    }
}
