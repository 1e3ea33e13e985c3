package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** J100: the preference helpers write the app's default preferences under their keys and read them back. */
@RunWith(RobolectricTestRunner.class)
public class PrefsHelperJobTest {

    @Test
    public void clipboardThemeSwitchesAndClickCounts() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        PrefsHelper.setCurrentEncryptionClipboard(app, new ArrayList<>(Arrays.asList("first clip", "second clip")));
        assertEquals(Arrays.asList("first clip", "second clip"), PrefsHelper.getCurrentEncryptionClipboard(app));

        PrefsHelper.setThemeSparkleEnabled(app, true, "blue");
        assertTrue(prefs.getBoolean("keyboard_theme_sparkle_onoff_blue", false));
        assertFalse(PrefsHelper.isThemeSparkleEnabled(app, "red"));

        AppPreferences appPrefs = new AppPreferences(app);
        assertEquals(6, appPrefs.getClickCount());
        appPrefs.incrementTotalClickCount();
        appPrefs.incrementTotalClickCount();
        assertEquals(2, prefs.getInt("TotalClickCount", 0));

        androidutils.prefs.PreferenceKey<Object> size = new androidutils.prefs.PreferenceDelegate(null, 0)
                .getValue(null, new kotlin.jvm.internal.PropertyReference0Impl(Object.class, "kbSize", "", 0));
        size.set(app, 3);
        assertEquals(3, prefs.getInt("kbSize", 0));
        assertEquals(3, size.get(app));
    }

    @Test
    public void clipboardTextThatIsNotAListIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("current_encryption_clipboard", "not a list").commit();
        assertTrue(PrefsHelper.getCurrentEncryptionClipboard(app).isEmpty());
        assertFalse(prefs.contains("current_encryption_clipboard"));
    }
}
