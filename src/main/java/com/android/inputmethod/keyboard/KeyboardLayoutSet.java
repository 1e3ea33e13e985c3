/*
 * Turns a mode number into a Keyboard. It maps letters modes to a phone or number pad for such
 * fields, builds a KeyboardId, and looks up a text key in a static cache that all instances share.
 * On a miss, it finds the XML resource by name, falling back to the qwerty layout, parses it with
 * KeyboardXmlParser and caches the result. Settings come from Builder; only the height can change
 * later.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.internal.KeyboardXmlParser;
import com.android.inputmethod.latin.RichInputMethodSubtype;

import java.util.HashMap;

/**
 * Builds and caches the Keyboard of each mode for a subtype, an editor and a size from the
 * kbd_*.xml layouts.
 */
public final class KeyboardLayoutSet {
    public static final String DEFAULT_LAYOUT = "qwerty";
    /**
     * Static, so every layout set shares its entries, and invalidate on any instance empties it
     * for all of them.
     */
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final EditorInfo mEditorInfo;
    private final RichInputMethodSubtype mSubtype;
    private final int mWidth;
    private int mHeight;
    private final boolean mShowVoiceKey;
    private final boolean mShowLanguageSwitch;
    private final boolean mSplitKeyboard;
    /**
     * Zero, the letters mode, until the first getKeyboard call.
     */
    private int mMode;

    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(Throwable cause, KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    public static final class Builder {
        private final Context mContext;
        private final EditorInfo mEditorInfo;
        private RichInputMethodSubtype mSubtype;
        private int mWidth;
        private int mHeight;
        private boolean mShowVoiceKey;
        private boolean mShowLanguageSwitch;
        private boolean mSplitKeyboard;

        public Builder(Context context, EditorInfo editorInfo) {
            mContext = context;
            // A null editor becomes a blank EditorInfo, whose input type 0 matches neither phone
            // nor number, so letters modes stay letters.
            mEditorInfo = editorInfo != null ? editorInfo : new EditorInfo();
        }

        public Builder setKeyboardSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setSubtype(RichInputMethodSubtype subtype) {
            mSubtype = subtype;
            return this;
        }

        public Builder setShowVoiceKey(boolean show) {
            mShowVoiceKey = show;
            return this;
        }

        public Builder setShowLanguageSwitch(boolean show) {
            mShowLanguageSwitch = show;
            return this;
        }

        public Builder setSplitKeyboard(boolean split) {
            mSplitKeyboard = split;
            return this;
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(this);
        }
    }

    private KeyboardLayoutSet(Builder b) {
        mContext = b.mContext;
        mEditorInfo = b.mEditorInfo;
        mSubtype = b.mSubtype;
        mWidth = b.mWidth;
        mHeight = b.mHeight;
        mShowVoiceKey = b.mShowVoiceKey;
        mShowLanguageSwitch = b.mShowLanguageSwitch;
        mSplitKeyboard = b.mSplitKeyboard;
    }

    /** The mode last asked for. */
    public int getMode() {
        return mMode;
    }

    /**
     * The new height goes into the KeyboardId and so into the cache key; keyboards cached at the
     * old height stay until the cache is cleared.
     */
    public void setKeyboardHeight(int height) {
        mHeight = height;
    }

    public void invalidate() {
        clearKeyboardCache();
    }

    public static void clearKeyboardCache() {
        sKeyboardCache.clear();
    }

    /**
     * Modes: 0 letters, 1 shifted letters, 2 number, 3 symbols, 4 and 6 more symbols, 5 phone. A letters
     * keyboard asked for a number or phone field gives that field's pad.
     */
    public Keyboard getKeyboard(int mode) {
        mMode = mode;
        int layoutMode = mode;
        if (mode == KeyboardId.MODE_ALPHABET || mode == KeyboardId.MODE_ALPHABET_SHIFTED) {
            // For example, a phone field asked for mode 0 gets kbd_phone; symbols modes ignore the
            // field type.
            int inputClass = mEditorInfo.inputType & InputType.TYPE_MASK_CLASS;
            if (inputClass == InputType.TYPE_CLASS_PHONE) {
                layoutMode = KeyboardId.MODE_PHONE;
            } else if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME) {
                layoutMode = KeyboardId.MODE_NUMBER;
            }
        }
        KeyboardId id = new KeyboardId(layoutMode, mSubtype, getLayoutName(), mWidth, mHeight, mEditorInfo);
        // The key text holds the id's layout, mode, locale and size, plus the action and the three
        // switches. For example, qwerty letters with action 6 get a different entry from action 3.
        // Editor fields beyond the input class and the action share one entry.
        String cacheKey = id + "/" + id.imeAction() + "/" + mShowVoiceKey + "/" + mShowLanguageSwitch + "/" + mSplitKeyboard;
        Keyboard keyboard = sKeyboardCache.get(cacheKey);
        if (keyboard != null) {
            return keyboard;
        }
        Resources res = mContext.getResources();
        // The resource is resolved by name at run time, and getIdentifier returns 0 when no
        // resource has that name.
        int xmlId = res.getIdentifier(getXmlName(id), "xml", mContext.getPackageName());
        if (xmlId == 0) {
            // An unknown layout name falls back to kbd_qwerty. If that is missing too, getXml
            // throws inside the try and surfaces as a KeyboardLayoutSetException.
            xmlId = res.getIdentifier("kbd_" + DEFAULT_LAYOUT, "xml", mContext.getPackageName());
        }
        try (XmlResourceParser parser = res.getXml(xmlId)) {
            keyboard = new KeyboardXmlParser(res, id, mShowVoiceKey, mShowLanguageSwitch).parse(parser);
        } catch (Exception e) {
            // Any lookup or parse failure is wrapped together with the id that failed. Nothing is
            // cached for it, so the next call tries again.
            throw new KeyboardLayoutSetException(e, id);
        }
        sKeyboardCache.put(cacheKey, keyboard);
        return keyboard;
    }

    private String getLayoutName() {
        String name = mSubtype != null ? mSubtype.getKeyboardLayoutSetName() : null;
        // A null subtype and an empty layout name both give qwerty.
        return TextUtils.isEmpty(name) ? DEFAULT_LAYOUT : name;
    }

    private static String getXmlName(KeyboardId id) {
        switch (id.mMode) {
            case KeyboardId.MODE_NUMBER:
                return "kbd_number";
            case KeyboardId.MODE_SYMBOLS:
                return "kbd_symbols";
            case KeyboardId.MODE_MORE_SYMBOLS:
            case KeyboardId.MODE_SYMBOLS_SHIFTED:
                return "kbd_symbols_shift";
            case KeyboardId.MODE_PHONE:
                return "kbd_phone";
            default:
                // Both letters modes, and any mode not listed above, land here and use the
                // subtype's layout name, for example kbd_qwerty.
                return "kbd_" + id.mLayoutName;
        }
    }
}
