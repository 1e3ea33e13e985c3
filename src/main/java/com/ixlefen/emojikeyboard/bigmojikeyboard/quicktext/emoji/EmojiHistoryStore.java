package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently picked emoji, newest first, capped at 30, kept as one encoded preference string
 * (text and name of each entry; BEQuickTextKeyFactory drops the key when the emoji theme changes).
 */
public class EmojiHistoryStore {

    private static final String KEY = "HistoryQuickTextKey_encoded_history_key";
    private static final int MAX = 30;
    private static final char FIELD = '\u0001';
    private static final char ENTRY = '\u0002';
    private final SharedPreferences prefs;

    public EmojiHistoryStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public List<ResourceEntry> getEntries() {
        List<ResourceEntry> entries = new ArrayList<>();
        String encoded = prefs.getString(KEY, "");
        if (!TextUtils.isEmpty(encoded)) {
            for (String item : TextUtils.split(encoded, String.valueOf(ENTRY))) {
                int sep = item.indexOf(FIELD);
                if (sep > 0) {
                    entries.add(new ResourceEntry(item.substring(0, sep), item.substring(sep + 1)));
                }
            }
        }
        return entries;
    }

    /** Puts the picked emoji first; output is what was typed and equals text for emoji. */
    public void commit(String text, String output, String name) {
        List<ResourceEntry> entries = getEntries();
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).text.equals(text)) {
                entries.remove(i);
            }
        }
        entries.add(0, new ResourceEntry(text, name == null ? "" : name.trim()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size() && i < MAX; i++) {
            if (i > 0) {
                sb.append(ENTRY);
            }
            sb.append(entries.get(i).text).append(FIELD).append(entries.get(i).name);
        }
        prefs.edit().putString(KEY, sb.toString()).apply();
    }

    public static class ResourceEntry {
        public final String text;
        public final String name;

        public ResourceEntry(String text, String name) {
            this.text = text;
            this.name = name;
        }
    }
}
