/*
 * A plain holder whose only field, the key code, callers set directly.
 */
package com.android.inputmethod.event;

/**
 * One key event that the switcher passes to KeyboardSwitchHelper.
 */
public final class InputEvent {
    public int mKeyCode;
}
