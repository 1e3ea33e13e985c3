/*
 * Turns a comma-separated list of labels into key specs; each spec keeps its label and, when the
 * label is a single code point, that code point.
 */
package com.android.inputmethod.keyboard.internal;

import android.text.TextUtils;

/**
 * One entry of a key's long-press list.
 */
public final class MoreKeySpec {
    public final int mCode;
    public final String mLabel;

    public MoreKeySpec(String label) {
        mLabel = label;
        // One code point gives that code point, so "!" gives 33; "ab", "" and longer labels give
        // 0.
        mCode = label.codePointCount(0, label.length()) == 1 ? label.codePointAt(0) : 0;
    }

    /** "1,!,@" gives three specs; an empty or null text gives null. */
    public static MoreKeySpec[] parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // String.split drops trailing empty parts, so "a,b," gives two specs, while "a,,b" keeps
        // an empty label with code 0.
        String[] parts = text.split(",");
        MoreKeySpec[] specs = new MoreKeySpec[parts.length];
        for (int i = 0; i < parts.length; i++) {
            specs[i] = new MoreKeySpec(parts[i]);
        }
        return specs;
    }
}
