/*
 * Resets static state left by the previous test's application start, then runs the real start on
 * this new application. Clearing happens before super.onCreate so the start rebuilds each
 * singleton with the current context. A field that cannot be found or set fails the start with an
 * AssertionError.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager2;

/**
 * Robolectric runs this in place of MyKeyboardApplication (its Test* naming rule). Each test is a new process
 * start on a device, but the tests share one JVM: the singletons that the application's start creates once
 * per process are cleared first, then the real start runs.
 */
public class TestMyKeyboardApplication extends MyKeyboardApplication {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field field = CustomThemeManager2.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            // This is a static field, so the target object is null.
            field.set(null, null);
            for (String name : new String[]{"preferences", "editor"}) { // PrefsHelper keeps the first process's preferences
                field = com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            field = com.android.inputmethod.latin.settings.Settings.class.getDeclaredField("mContext");
            field.setAccessible(true);
            // Settings keeps its instance; only the context it holds is dropped.
            field.set(com.android.inputmethod.latin.settings.Settings.getInstance(), null);
            field = androidx.core.content.FileProvider.class.getDeclaredField("sRoots"); // roots in the last process's data folder
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
            field = com.norrovan.image_editor.utils.TransliterationManager.class.getDeclaredField("sInstance"); // holds the last process's context
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Fields reachable directly are cleared without reflection.
        CustomThemeManager.instance = null;
        KeyboardThemeManager.instance = null;
        com.norrovan.image_editor.controllers.ClipArtManager.instance = null; // its categories keep the last process's server address
        com.norrovan.image_editor.fragments.AddOrEditTextFragment.fontSelectionDialog = null;
        super.onCreate();
    }
}
