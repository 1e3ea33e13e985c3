/*
 * Saves the chosen page's id as a string in the default shared preferences and finds it again by
 * matching each page's id. Without a saved match, getSelectedIndex falls back to page 1 or 0.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji.BEQuickTextKey;

import java.util.List;

/**
 * Remembers the emoji page the user was on, so the panel reopens there.
 */
public class EmojiSelectionTracker {

    private static final String KEY = "emoji_selected_page_id";
    private final SharedPreferences prefs;

    public EmojiSelectionTracker(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveSelectedId(CharSequence id) {
        // Putting null removes the entry, so later lookups take the fallback page.
        prefs.edit().putString(KEY, id == null ? null : id.toString()).apply();
    }

    /** Index of the saved page; with none saved, the first real page (1) when there is one, else 0. */
    public int getSelectedIndex(List<BEQuickTextKey> keys) {
        String id = prefs.getString(KEY, null);
        // Ids are compared as strings, so the saved text must equal String.valueOf of the page's
        // id. Example: with no match and three pages the result is 1; with one page it is 0.
        for (int i = 0; id != null && i < keys.size(); i++) {
            if (id.equals(String.valueOf(keys.get(i).getId()))) {
                return i;
            }
        }
        return keys.size() > 1 ? 1 : 0;
    }
}
