/*
 * Stores a fixed copy of the key list together with size, padding and gap values, and answers
 * lookups by a linear scan in list order. A key can be found by its code or by a point; where keys
 * overlap, the one earlier in the list wins.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A laid-out set of keys for one mode, built by KeyboardLayoutSet.
 */
public class Keyboard {
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    public static final int CODE_SWITCH_MORE_SYMBOLS = -3;
    public static final int CODE_ENTER = 10;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_LANGUAGE_PREVIOUS = -23;
    public static final int CODE_SPACE = 32;

    public final KeyboardId mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final int mTopPadding;
    public final int mVerticalGap;
    public final int mHorizontalGap;
    public final int mMostCommonKeyHeight;
    public final KeyboardIconsSet mIconsSet;
    private final List<Key> mKeys;

    public Keyboard(KeyboardId id, List<Key> keys, int occupiedWidth, int occupiedHeight, int topPadding,
                    int verticalGap, int horizontalGap, int mostCommonKeyHeight) {
        mId = id;
        // The list is copied before wrapping, so later changes to the caller's list do not reach
        // this keyboard; the Key objects themselves stay shared and mutable.
        mKeys = Collections.unmodifiableList(new ArrayList<>(keys));
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        mTopPadding = topPadding;
        mVerticalGap = verticalGap;
        mHorizontalGap = horizontalGap;
        mMostCommonKeyHeight = mostCommonKeyHeight;
        mIconsSet = new KeyboardIconsSet();
    }

    public List<Key> getSortedKeys() {
        // Returns the keys in the order given to the constructor.
        return mKeys;
    }

    /** The first key with this code, or null. */
    public Key getKey(int code) {
        for (Key key : mKeys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    /** The key under x, y (keyboard coordinates), or null. */
    public Key getKey(int x, int y) {
        for (Key key : mKeys) {
            // The gaps come from this keyboard, so the half-gap margins in Key.isOnKey cover the
            // spaces between keys.
            if (key.isOnKey(x, y, mHorizontalGap, mVerticalGap)) {
                return key;
            }
        }
        return null;
    }

    /** Alphabet keyboards name the language on the space bar. */
    public boolean shouldDrawLanguageOnSpacebar() {
        // False when the keyboard was built without a subtype.
        return mId.isAlphabetKeyboard() && mId.k != null;
    }
}
