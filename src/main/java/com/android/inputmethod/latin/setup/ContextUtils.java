/*
 * Answers the setup wizard's two questions by asking InputMethodUtils with the system
 * InputMethodManager. Both checks are fresh on each call and cache nothing, so a caller can poll
 * them after the user returns from system settings.
 */
package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.InputMethodUtils;

/** The setup wizard's state checks: this keyboard enabled in the system, and chosen as the default. */
public class ContextUtils {

    public static boolean isKeyboardEnabled(Context context) {
        return InputMethodUtils.isInputMethodEnabled(context, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public static boolean isKeyboardActivated(Context context) {
        return InputMethodUtils.isDefaultInputMethod(context, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }
}
