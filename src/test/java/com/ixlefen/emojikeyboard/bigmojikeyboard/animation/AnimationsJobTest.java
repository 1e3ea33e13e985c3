/*
 * Starts the stub server, opens the animation list, taps the first animation the server lists and
 * waits until the per-theme animation id that PrefsHelper stores ends with "fire". That id is then
 * a folder path holding the unpacked frames.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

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

/** The keyboard animations from the content server; one downloaded, unzipped and applied. */
@RunWith(RobolectricTestRunner.class)
public class AnimationsJobTest {

    @After
    public void stop() {
        // Runs after every test, passing or not, so the next test starts its own server.
        server.ContentServer.stop();
    }

    @Test
    public void animationIsDownloadedUnzippedAndApplied() throws Exception {
        startServer();
        BEAnimationListActivity activity = open(BEAnimationListActivity.class, null);
        waitFor(() -> count(activity.recyclerView) == 3); // off and the server's two
        // Position 0 is off, so 1 is the first server animation.
        item(activity.recyclerView, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> PrefsHelper.getKeyboardThemeAnimId(activity, themeId()).endsWith("fire"));
        File folder = new File(PrefsHelper.getKeyboardThemeAnimId(activity, themeId()));
        assertTrue(new File(folder, "1.png").isFile());
        assertEquals(folder.toString(), pref("anim_path_tmp"));
    }
}
