/*
 * Runs the keyboard fonts list against the local content server, opened through the ContentJobs
 * helpers. A successful tap waits for the theme's font preference to name a downloaded file, which
 * must also appear in "font_path_tmp". It resets the cool font style and moves the tick to the
 * tapped row. A download cut off by stopping the server must hide the row's progress and leave
 * both preferences at "Default". Opened from the keyboard, Back is refused with a toast while a
 * download runs. After the download, Back starts KeyboardMainActivity with CLEAR_TOP and finishes
 * the list. The server is stopped after each test.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The keyboard fonts list from the content server; a font downloaded and applied to the current theme. */
@RunWith(RobolectricTestRunner.class)
public class FontsJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void fontIsDownloadedAndApplied() throws Exception {
        startServer();
        BEFontsActivity activity = open(BEFontsActivity.class, null);
        waitFor(() -> count(activity.fontsRecyclerView) == 3); // "Default" + the server's two
        // The tap target is the row's liner view, not the row itself.
        item(activity.fontsRecyclerView, 1).findViewById(R.id.liner).performClick();
        waitFor(() -> PrefsHelper.getKeyboardThemeClickFontId(activity, themeId()).endsWith("/font1.ttf"));
        File font = new File(PrefsHelper.getKeyboardThemeClickFontId(activity, themeId()));
        assertTrue(font.length() > 0);
        assertEquals(font.getPath(), pref("font_path_tmp"));
        // The stored cool font style is "cool_font_default", not the "" passed as the fallback, so
        // a value was written.
        assertEquals("cool_font_default", PrefsHelper.getCurrentCoolFontStyle(activity, ""));
        assertFalse(BEFontsActivity.downloadInProgress);
        // Only the tapped row shows the tick; the "Default" row at index 0 has lost it.
        assertEquals(View.VISIBLE, item(activity.fontsRecyclerView, 1).findViewById(R.id.imageTick).getVisibility());
        assertEquals(View.GONE, item(activity.fontsRecyclerView, 0).findViewById(R.id.imageTick).getVisibility());
    }

    @Test
    public void failedDownloadLeavesTheFontAsItWas() throws Exception {
        startServer();
        BEFontsActivity activity = open(BEFontsActivity.class, null);
        waitFor(() -> count(activity.fontsRecyclerView) == 3);
        // The list is already loaded, so only the font's own fetch meets the stopped server.
        server.ContentServer.stop(); // the connection drops before the font is fetched
        View cell = item(activity.fontsRecyclerView, 2);
        cell.findViewById(R.id.liner).performClick();
        assertTrue(BEFontsActivity.downloadInProgress);
        waitFor(() -> !BEFontsActivity.downloadInProgress);
        // The cell was fetched before the tap, so this checks that same view's progress bar once
        // the download has ended.
        assertEquals(View.GONE, cell.findViewById(R.id.progress_download).getVisibility());
        assertEquals("Default", PrefsHelper.getKeyboardThemeClickFontId(activity, themeId()));
        assertEquals("Default", pref("font_path_tmp"));
    }

    /** Opened from the keyboard menu, Back waits for a running download, then returns to the main screen. */
    @Test
    public void backFromTheKeyboardMenuReturnsToTheMainScreen() throws Exception {
        startServer();
        Intent fromKb = new Intent(RuntimeEnvironment.getApplication(), BEFontsActivity.class)
                .putExtra("isFromKb", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BEFontsActivity activity = open(BEFontsActivity.class, fromKb);
        waitFor(() -> count(activity.fontsRecyclerView) == 3);
        item(activity.fontsRecyclerView, 2).findViewById(R.id.liner).performClick();
        // The first Back comes while row 2's download still runs, so it only shows the toast and
        // the activity stays open.
        activity.onBackPressed();
        assertEquals("Please Wait! Download In Progress", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        waitFor(() -> !BEFontsActivity.downloadInProgress);
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), main.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent do not affect the check.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
