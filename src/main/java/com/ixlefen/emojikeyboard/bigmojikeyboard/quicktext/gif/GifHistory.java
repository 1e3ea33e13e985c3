/*
 * Keeps the recently used GIFs as a comma-joined string under "gif_history_key" in the supplied
 * preferences. Oldest entries come first, and at most 30 are kept. The constructor and getHistory
 * both parse that string into one shared internal list, and add rewrites it. The list returned by
 * getHistory is a read-only view of that same list, so later add or getHistory calls change what
 * it shows.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.SharedPreferencesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GifHistory {

    private static final String HISTORY_KEY = "gif_history_key";
    private static final String HISTORY_RECORDS_NAME = "GifHistoryRecords";
    private static final int HISTORY_LIMIT = 30;

    private final List<String> entries = new ArrayList<>(HISTORY_LIMIT);
    private final SharedPreferences prefs;

    public GifHistory(SharedPreferences prefs) {
        this.prefs = prefs;
        String existingString = prefs.getString(HISTORY_KEY, null);
        if (!TextUtils.isEmpty(existingString)) {
            parseInto(existingString, entries);
        }
    }

    private static void parseInto(String rawString, List<String> output) {
        // split drops trailing empty strings, so the trailing comma that join writes leaves no
        // blank entry. For example, "a,b," parses to [a, b]. An entry that itself contains a comma
        // comes back as two entries.
        String[] parts = rawString.split(",");
        output.addAll(Arrays.asList(parts));
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(",");
        }
        return sb.toString();
    }

    public List<String> getHistory() {
        entries.clear();
        String existingString = prefs.getString(HISTORY_KEY, null);
        if (!TextUtils.isEmpty(existingString)) {
            parseInto(existingString, entries);
        }
        return Collections.unmodifiableList(entries);
    }

    public void add(String newEntry) {
        // Remove it if it exists, then add it at the end
        entries.remove(newEntry);
        entries.add(newEntry);
        while (entries.size() > HISTORY_LIMIT) {
            entries.remove(0);
        }
        String finalString = join(entries);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(HISTORY_KEY, finalString);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

}
