/*
 * A BEQuickTextKey whose label comes from R.string.melons_recent_record and whose id is
 * "recent_emoji_key". It carries the history store so the panel can list recent emoji.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji.BEQuickTextKey;

/**
 * The first emoji page: the emoji picked lately (kept by EmojiHistoryStore); its icon is an app drawable.
 */
public class RecentEmojiKey extends BEQuickTextKey {

    /**
     * Holds the store passed in; it is never replaced after construction.
     */
    public final EmojiHistoryStore historyStore;

    public RecentEmojiKey(Context context, EmojiHistoryStore historyStore) {
        super(context, context, "recent_emoji_key", context.getString(R.string.melons_recent_record),
                0, 0, 0, 0, R.drawable.ic_emoji_recent, R.drawable.ic_emoji_recent, false,
                context.getPackageName(), 0);
        this.historyStore = historyStore;
    }
}
