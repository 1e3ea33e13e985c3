/*
 * Runs the falling-objects list against the local content server: a tap on the first server entry
 * downloads its image. The test waits until the theme's falling preference names a non-empty file
 * ending in "/falling1.png", which must also be stored as "fall_path_tmp".
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.falling;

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

/** The falling objects from the content server; one downloaded and applied to the theme. */
@RunWith(RobolectricTestRunner.class)
public class FallingJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void fallingImageIsDownloadedAndApplied() throws Exception {
        startServer();
        BEFallingListActivity activity = open(BEFallingListActivity.class, null);
        waitFor(() -> count(activity.recyclerView) == 3); // off and the server's two
        item(activity.recyclerView, 1).findViewById(R.id.iv_image).performClick();
        // The download runs in the background, so the test waits for the preference to change.
        waitFor(() -> PrefsHelper.getKeyboardThemeFallingId(activity, themeId()).endsWith("/falling1.png"));
        String path = PrefsHelper.getKeyboardThemeFallingId(activity, themeId());
        assertTrue(new File(path).length() > 0);
        assertEquals(path, pref("fall_path_tmp"));
    }
}
