/*
 * Describes one emoji page add-on: the base keeps its id, name (reused as description) and sort
 * index, and this class keeps only the popup keyboard XML and tab icon ids; the list text, output,
 * icon and preview ids passed in are not stored.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.BEAddOnImpl;

/**
 * One page of the emoji panel: the popup keyboard XML that lists its emoji, and its tab icon
 * (the list/preview resources of the add-on XML are not read by the panel).
 */
public class BEQuickTextKey extends BEAddOnImpl {

    private final int mPopupKeyboardResId;
    private final int mKeyIconResId;

    public BEQuickTextKey(Context askContext, Context packageContext, CharSequence prefId, CharSequence name,
                          int popupKeyboardResId, int popupListTextResId, int popupListOutputResId,
                          int popupListIconsResId, int iconResId, int iconPreviewResId, boolean externalPack,
                          CharSequence packageName, int sortIndex) {
        super(askContext, packageContext, prefId, name, name, false, sortIndex);
        mPopupKeyboardResId = popupKeyboardResId;
        mKeyIconResId = iconResId;
        // Replaces the package name the base took from the package context with the given one,
        // which must not be null.
        mPackageName = packageName.toString();
    }

    public int getPopupKeyboardResId() {
        return mPopupKeyboardResId;
    }

    public int getKeyIconRes() {
        return mKeyIconResId;
    }
}
