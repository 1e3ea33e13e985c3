/*
 * Lays out a parent key's long-press specs as one horizontal row of keys of equal width. It wraps
 * them in a Keyboard that shares the parent's id.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Paint;

import com.android.inputmethod.keyboard.internal.MoreKeySpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-row keyboard of a key's long-press list.
 */
public final class MoreKeysKeyboard {
    private MoreKeysKeyboard() {
    }

    public static final class Builder {
        private final Key mParentKey;
        private final Keyboard mParentKeyboard;
        private final int mKeyWidth;
        private final int mKeyHeight;

        /** Keys are as wide as the parent key (at least the preview, or the widest label), as high as it. */
        public Builder(Context context, Key parentKey, Keyboard parentKeyboard, boolean isSingleMoreKeyWithPreview,
                       int keyPreviewVisibleWidth, int keyPreviewVisibleHeight, int previewWidth, Paint labelPaint) {
            mParentKey = parentKey;
            mParentKeyboard = parentKeyboard;
            int width = Math.max(parentKey.getWidth(), isSingleMoreKeyWithPreview ? keyPreviewVisibleWidth : previewWidth);
            for (MoreKeySpec spec : parentKey.getMoreKeys()) {
                // Each label gets half the parent width added as padding. For example, a parent
                // 100 wide and a label 80 px wide give 130, which beats 100.
                width = Math.max(width, (int) labelPaint.measureText(spec.mLabel) + parentKey.getWidth() / 2);
            }
            mKeyWidth = width;
            // A preview height of zero or less falls back to the parent key's height.
            mKeyHeight = isSingleMoreKeyWithPreview && keyPreviewVisibleHeight > 0 ? keyPreviewVisibleHeight : parentKey.getHeight();
        }

        public Keyboard build() {
            MoreKeySpec[] specs = mParentKey.getMoreKeys();
            List<Key> keys = new ArrayList<>();
            for (int i = 0; i < specs.length; i++) {
                // The keys sit side by side from x 0 with no gap between them, use the normal
                // background and never show a preview.
                keys.add(new Key(specs[i].mCode, specs[i].mLabel, null, i * mKeyWidth, 0, mKeyWidth, mKeyHeight,
                        Key.BACKGROUND_NORMAL, null, true, false));
            }
            // The width is the key count times the key width, so 3 keys of 130 give 390. Padding
            // and gaps are zero, so the hit areas match the keys exactly.
            return new Keyboard(mParentKeyboard.mId, keys, specs.length * mKeyWidth, mKeyHeight, 0, 0, 0, mKeyHeight);
        }
    }
}
