/*
 * Job test for sparkles, driven from the running keyboard. The menu's sparkle toggle refuses with
 * a toast while no sparkle is set, and the sparkle-list item starts BESparkleListActivity. Picking
 * a server sparkle then downloads it, stores it for the current theme and starts the twinkle on
 * the keyboard. Native graphics mode gives real bitmaps for the downloaded image and the
 * keyboard's drawing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.inputmethod.latin.KeyboardJobsTest;
import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The keyboard menu's sparkle toggle wants a sparkle first; its sparkle list shows the content server's sparkles,
 * and the one downloaded twinkles over the keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SparklesJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void sparkleImageIsDownloadedAndApplied() throws Exception {
        startServer();
        KeyboardJobsTest keyboard = new KeyboardJobsTest();
        // startKeyboard brings up LatinIME, which the menu pages and the final twinkle check reach
        // through LatinIME.lIme.
        keyboard.startKeyboard();
        keyboard.openMenuPage(R.string.str_kb_menu_sparkle);
        // With no sparkle chosen yet, the toggle only shows this toast.
        assertEquals("Select sparkle from list...!", ShadowToast.getTextOfLatestToast());
        keyboard.openMenuPage(R.string.str_kb_menu_sparkle_list);
        // The list is started from the keyboard's application, so its intent is taken from the
        // application's shadow rather than an activity's.
        BESparkleListActivity activity = open(BESparkleListActivity.class, shadowOf(LatinIME.lIme.getApplication()).getNextStartedActivity());
        // The screen records that it was opened from the keyboard.
        assertTrue(activity.fromKeyboard);
        ShadowChoreographer.setPaused(true); // frames only as time passes: the keyboard's twinkling never ends
        waitFor(() -> count(activity.recyclerView) == 3); // off and the server's two
        // Position 1 is the first server sparkle, after the off row.
        item(activity.recyclerView, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> PrefsHelper.getKeyboardThemeSparkleId(activity, themeId()).endsWith("/sparkle1.png"));
        String path = PrefsHelper.getKeyboardThemeSparkleId(activity, themeId());
        assertTrue(new File(path).length() > 0);
        // The same path is also kept in the spark_path_tmp preference.
        assertEquals(path, pref("spark_path_tmp"));
        assertTrue(PrefsHelper.isThemeSparkleEnabled(activity, themeId()));
        // The keyboard's mTwinkle field, read by reflection, is set once the sparkle is applied.
        assertNotNull(ReflectionHelpers.getField(LatinIME.lIme, "mTwinkle"));
    }
}
