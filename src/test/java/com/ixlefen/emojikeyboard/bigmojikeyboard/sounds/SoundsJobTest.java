/*
 * Job tests for the key-press sound list. With the content server up, tapping a server sound
 * downloads it and makes it the current theme's click sound. With the server down, the screen
 * falls back to its no-internet layout. The list fills in the background, so both tests poll with
 * waitFor before asserting.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;

import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The key-press sounds from the content server; one downloaded and made the theme's click sound. */
@RunWith(RobolectricTestRunner.class)
public class SoundsJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void soundIsDownloadedAndApplied() throws Exception {
        startServer();
        BESoundListActivity activity = open(BESoundListActivity.class, null);
        waitFor(() -> count(activity.recyclerView) == 4); // off, "Default" and the server's two
        // Position 2 is the first server sound, after the off and Default rows, and its image
        // carries the click.
        item(activity.recyclerView, 2).findViewById(R.id.iv_image).performClick();
        // The theme's click sound id becomes the downloaded file's path, so waiting for the
        // /beep.wav ending also waits for the download.
        waitFor(() -> PrefsHelper.getKeyboardThemeClickSoundId(activity, themeId()).endsWith("/beep.wav"));
        // The file at that path holds data.
        assertTrue(new File(PrefsHelper.getKeyboardThemeClickSoundId(activity, themeId())).length() > 0);
        // Sound is switched on, with the external-file flag set and the style recorded as the
        // system default.
        assertEquals("true", pref("sound_on"));
        assertEquals("default_system_sound", pref("current_sound_style"));
        assertEquals("true", pref("isSoundExternal"));
    }

    @Test
    public void unreachableServerShowsTheNoInternetScreen() throws Exception {
        startServer();
        server.ContentServer.stop(); // the list request fails
        BESoundListActivity activity = open(BESoundListActivity.class, null);
        // On failure only the no-internet layout is shown: the list and the centre spinner are
        // both hidden.
        waitFor(() -> activity.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.centerProgress.getVisibility());
    }
}
