/*
 * Keeps up to 8 recently used stickers in SharedPreferences under "sticker_history_key", stored as
 * one comma-separated string of id,name,path triples, oldest first. The constructor and getHistory
 * both parse that string into the shared history list. addRecord updates the list in memory and
 * then writes the whole list back.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.SharedPreferencesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerHistory {
    private static final String HISTORY_RECORDS_NAME = "StickerHistoryRecords";

    private final SharedPreferences prefs;

    /**
     * Holds at most 8 entries; getHistory returns this same list wrapped as read-only.
     */
    private final List<StickerHistoryItem> history;

    public StickerHistory(SharedPreferences preferences) {
        history = new ArrayList<StickerHistoryItem>(8);
        prefs = preferences;

        final String langIdKey = "sticker_history_key";
        String records = prefs.getString(langIdKey, "");
        // An absent or empty preference leaves the history empty.
        if (!TextUtils.isEmpty(records)) {
            parseHistory(records, history);
        }
    }

    /**
     * Reads id,name,path triples. For example, "5,cat,/a/cat.webp," yields one item. An incomplete
     * trailing triple is dropped, and a non-numeric id ends parsing. Names and paths must not contain
     * commas.
     */
    private static void parseHistory(String serializedHistory, List<StickerHistoryItem> history) {
        String[] entries = serializedHistory.split(",");
        int offset = 0;
        // Parsing stops at 8 entries even if more triples are stored.
        while (offset + 2 < entries.length && history.size() < 8) {
            int id;
            try {
                id = Integer.valueOf(entries[offset + 0]);
            } catch (NumberFormatException e) {
                break;
            }
            String name = entries[offset + 1];
            String path = entries[offset + 2];
            history.add(new StickerHistoryItem(name, id, path));
            offset += 3;
        }
    }

    /**
     * Every triple, including the last, ends with a comma; for example, id 5, name cat and path
     * /a.webp give "5,cat,/a.webp,". A null name or path is written as "null".
     */
    private static String serializeHistory(List<StickerHistoryItem> history) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < history.size(); ++i) {
            StickerHistoryItem tmp = history.get(i);
            builder.append(tmp.id);
            builder.append(",");
            builder.append(tmp.name);
            builder.append(",");
            builder.append(tmp.path);
            builder.append(",");
        }
        return builder.toString();
    }

    public List<StickerHistoryItem> getHistory() {
        // Each call reloads from preferences, replacing the in-memory list; the returned view also
        // reflects later changes made by addRecord.
        history.clear();
        final String historyKey = "sticker_history_key";
        String records = prefs.getString(historyKey, "");
        if (!TextUtils.isEmpty(records)) {
            parseHistory(records, history);
        }
        return Collections.unmodifiableList(history);
    }

    public void addRecord(String path, int id, String name) {
        // Records with a comma in the name or path are ignored, since the comma would split the
        // stored triple.
        if ((name != null && name.contains(",")) || (path != null && path.contains(","))) {
            return;
        }
        StickerHistoryItem record = new StickerHistoryItem(name, id, path);
        // Remove duplicate
        history.remove(record);
        // Add record
        history.add(record);
        // Remove oldest
        while (history.size() > 8) {
            // Trims from index 0, the oldest end; for example, a ninth record evicts the first
            // one.
            history.remove(0);
        }
        String records = serializeHistory(history);
        final String historyKey = "sticker_history_key";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(historyKey, records);
        // The write goes through apply, so this call does not wait for the disk.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
}
