/*
 * A fixed record of the inputs a keyboard was built from. The locale comes from the subtype or,
 * without one, from the device default at construction. toString feeds KeyboardLayoutSet's cache
 * key, so it lists the layout, mode, locale and size.
 */
package com.android.inputmethod.keyboard;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.RichInputMethodSubtype;

import java.util.Locale;

/**
 * What a Keyboard was built for: mode, locale, subtype, size and editor.
 */
public final class KeyboardId {
    public static final int MODE_ALPHABET = 0;
    public static final int MODE_ALPHABET_SHIFTED = 1;
    public static final int MODE_NUMBER = 2;
    public static final int MODE_SYMBOLS = 3;
    public static final int MODE_MORE_SYMBOLS = 4;
    public static final int MODE_PHONE = 5;
    public static final int MODE_SYMBOLS_SHIFTED = 6;

    public final int mMode;
    public final Locale mLocale;
    /** The subtype the keyboard was built for. */
    public final RichInputMethodSubtype k;
    public final String mLayoutName;
    public final int mWidth;
    public final int mHeight;
    public final EditorInfo mEditorInfo;

    public KeyboardId(int mode, RichInputMethodSubtype subtype, String layoutName, int width, int height, EditorInfo editorInfo) {
        mMode = mode;
        k = subtype;
        // The default locale is read once, so a later change to the system locale does not alter
        // this id.
        mLocale = subtype != null ? subtype.getLocale() : Locale.getDefault();
        mLayoutName = layoutName;
        mWidth = width;
        mHeight = height;
        mEditorInfo = editorInfo;
    }

    public boolean isAlphabetKeyboard() {
        return mMode == MODE_ALPHABET || mMode == MODE_ALPHABET_SHIFTED;
    }

    public int imeAction() {
        // Masks imeOptions down to the action bits, dropping flags such as
        // IME_FLAG_NO_ENTER_ACTION; with no editor, the action counts as unspecified.
        return mEditorInfo == null ? EditorInfo.IME_ACTION_UNSPECIFIED : mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    @Override
    public String toString() {
        return "KeyboardId(" + mLayoutName + ", mode " + mMode + ", " + mLocale + ", " + mWidth + "x" + mHeight + ")";
    }
}
