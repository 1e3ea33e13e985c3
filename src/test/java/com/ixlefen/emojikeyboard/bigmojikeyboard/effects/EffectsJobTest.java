/*
 * Runs the tap-effect list against the local content server, using the ContentJobs helpers. The
 * first test taps a server entry and waits until the theme's click-effect preference names a
 * folder that ends in "/effectPack/stars". That folder must hold stars.p and no leftover zip, and
 * two temporary preferences must match it. The second test stops the server once the list has
 * loaded, so only the pack download fails, and then checks that nothing was recorded. The server
 * is stopped after every test.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The tap particle effects from the content server; one pack downloaded, unzipped and applied. */
@RunWith(RobolectricTestRunner.class)
public class EffectsJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void effectPackIsDownloadedUnzippedAndApplied() throws Exception {
        startServer();
        BEEffectListActivity activity = open(BEEffectListActivity.class, null);
        // The list is filled from the server, so the test waits for its three rows.
        waitFor(() -> count(activity.effectsRecyclerView) == 3); // off and the server's two
        item(activity.effectsRecyclerView, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> PrefsHelper.getKeyboardThemeClickOldEffectId(activity, themeId()).endsWith("/effectPack/stars"));
        File folder = new File(PrefsHelper.getKeyboardThemeClickOldEffectId(activity, themeId()));
        assertTrue(new File(folder, "stars.p").isFile()); // what the particle renderer loads
        // Unpacking removes the zip, so only the folder remains.
        assertFalse(new File(folder.getPath() + ".zip").exists());
        assertEquals(folder.getPath(), pref("effect_path"));
        assertEquals("stars", pref("old_effect_tmp"));
    }

    @Test
    public void failedDownloadAppliesNothing() throws Exception {
        startServer();
        BEEffectListActivity activity = open(BEEffectListActivity.class, null);
        waitFor(() -> count(activity.effectsRecyclerView) == 3);
        // The list is already loaded, so only the pack's own fetch meets the stopped server.
        server.ContentServer.stop(); // the connection drops before the pack is fetched
        item(activity.effectsRecyclerView, 2).findViewById(R.id.iv_image).performClick();
        // The flag is set during the tap itself, so it reads true right after the click and before
        // the failed download ends.
        assertTrue(BEEffectListActivity.downloadInProgress);
        waitFor(() -> !BEEffectListActivity.downloadInProgress);
        // Empty strings show that no effect was recorded for the theme.
        assertEquals("", PrefsHelper.getKeyboardThemeClickOldEffectId(activity, themeId()));
        assertEquals("", pref("old_effect_tmp"));
    }
}
