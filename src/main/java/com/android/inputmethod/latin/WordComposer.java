/*
 * Builds up typed code points in one buffer: add grows it, deleteLast shrinks it by one code
 * point, and resetAndUpdateState empties it.
 */
package com.android.inputmethod.latin;

/**
 * The word being typed (letters since the last separator), which the sticker search looks up.
 */
public final class WordComposer {
    private final StringBuilder mTypedWord = new StringBuilder();

    public void add(int codePoint) {
        mTypedWord.appendCodePoint(codePoint);
    }

    public void deleteLast() {
        int length = mTypedWord.length();
        if (length > 0) {
            // Removes a whole code point, so an emoji stored as a surrogate pair loses both chars
            // instead of leaving half of it behind.
            mTypedWord.setLength(length - Character.charCount(mTypedWord.codePointBefore(length)));
        }
    }

    public void resetAndUpdateState() {
        mTypedWord.setLength(0);
    }

    public String getTypedWord() {
        return mTypedWord.toString();
    }

    /** Words are typed key by key: there is no gesture (batch) input. */
    public boolean isBatchMode() {
        return false;
    }
}
