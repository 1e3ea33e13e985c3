// Keyboard engine (missing from the first commit): the icons a keyboard's keys name, filled from the view's theme.
package com.android.inputmethod.keyboard.internal;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class KeyboardIconsSet {
    private final HashMap<String, Drawable> mIcons = new HashMap<>();

    public void setIcon(String name, Drawable icon) {
        mIcons.put(name, icon);
    }

    public Drawable getIconDrawable(String name) {
        return name == null ? null : mIcons.get(name);
    }
}
