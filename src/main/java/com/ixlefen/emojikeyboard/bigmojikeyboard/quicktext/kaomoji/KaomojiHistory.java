/*
 * Keeps a most-recently-used list of kaomoji backed by one SharedPreferences string under a single
 * key. The constructor and getHistory both rebuild the in-memory list from preferences. add edits
 * that list and writes it back with apply, so the stored string is what later reads see.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.SharedPreferencesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Recently used kaomoji, oldest first, capped at 30. They are stored as one newline-joined
 * preference string, as kaomoji often hold commas.
 */
public class KaomojiHistory {

    private final static String PREFS_NAME = "KaomojiHistoryRecords";
    private final SharedPreferences prefs;
    private final List<String> history = new ArrayList<>(30);

    public KaomojiHistory(SharedPreferences prefs) {
        this.prefs = prefs;
        String sh = prefs.getString("Kaomoji_history_key", null);
        if (!TextUtils.isEmpty(sh)) {
            addItemsFromString(sh, history);
        }
    }

    private static void addItemsFromString(String raw_text, List<String> list) {
        // joinItems leaves a trailing newline. split drops trailing empty strings, so "a\nb\n"
        // reads back as [a, b].
        String[] arr = raw_text.split("\n");
        list.addAll(Arrays.asList(arr));
    }

    private static String joinItems(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    public List<String> getHistory() {
        // The returned list is a read-only view of the same list that add later changes, so
        // callers holding it see later additions too.
        history.clear();
        String sh = prefs.getString("Kaomoji_history_key", null);
        if (!TextUtils.isEmpty(sh)) {
            addItemsFromString(sh, history);
        }
        return Collections.unmodifiableList(history);
    }

    public void add(String item) {
        // Removing first moves an existing entry to the newest end instead of duplicating it. The
        // match uses equals, so identical strings collapse.
        history.remove(item);
        history.add(item);
        // With 30 entries, adding a new one gives 31, and index 0, the oldest, is dropped.
        while (history.size() > 30) {
            history.remove(0);
        }
        String joinItems = joinItems(history);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("Kaomoji_history_key", joinItems);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(edit);
    }
}
