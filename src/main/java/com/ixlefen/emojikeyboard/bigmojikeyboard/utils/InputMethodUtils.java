/*
 * Checks whether this app's own input method is enabled, or is the device's current default, by
 * matching the app's package name against the input methods that InputMethodManager reports.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodUtils {

    /**
     * Returns the first installed input method whose package equals packageName, or null when none
     * matches.
     */
    private static InputMethodInfo findInputMethod(String packageName, InputMethodManager manager) {
        List<InputMethodInfo> list = manager.getInputMethodList();
        for (InputMethodInfo info : list) {
            if (packageName.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    public static boolean isInputMethodEnabled(Context context, InputMethodManager manager) {
        String packageName = context.getPackageName();
        List<InputMethodInfo> aips = manager.getEnabledInputMethodList();
        for (InputMethodInfo info : aips) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id of the app's installed input method must equal the id stored in the secure
     * default-input-method setting; with no installed match the result is false.
     */
    public static boolean isDefaultInputMethod(Context context, InputMethodManager manager) {
        InputMethodInfo info = findInputMethod(context.getPackageName(), manager);
        return info != null
                && info.getId().equals(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
    }

}
