package com.android.inputmethod.keyboard.internal;

/**
 * The icons a keyboard's keys name; nothing reads an icon from it, so it holds none.
 */
public final class KeyboardIconsSet {
}
