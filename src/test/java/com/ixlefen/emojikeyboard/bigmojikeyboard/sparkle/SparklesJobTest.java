package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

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

/** J47: the sparkles from the content server; one downloaded and applied to the theme. */
@RunWith(RobolectricTestRunner.class)
public class SparklesJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void sparkleImageIsDownloadedAndApplied() throws Exception {
        startServer();
        BESparkleListActivity activity = open(BESparkleListActivity.class, null);
        waitFor(() -> count(activity.recyclerView) == 3); // off and the server's two
        item(activity.recyclerView, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> PrefsHelper.getKeyboardThemeSparkleId(activity, themeId()).endsWith("/sparkle1.png"));
        String path = PrefsHelper.getKeyboardThemeSparkleId(activity, themeId());
        assertTrue(new File(path).length() > 0);
        assertEquals(path, pref("spark_path_tmp"));
    }
}
