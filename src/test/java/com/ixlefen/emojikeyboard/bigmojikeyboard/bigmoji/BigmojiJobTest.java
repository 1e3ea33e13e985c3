/*
 * Two paths through the bigmoji download screen: a good address unpacks the pack and fills the
 * search store with its stickers, and a bad one ends the download and shows the button again with
 * nothing imported.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The bigmoji pack downloaded from the content server, unzipped and its emoji imported into emoji.db. */
@RunWith(RobolectricTestRunner.class)
public class BigmojiJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void packIsDownloadedUnzippedAndImported() throws Exception {
        startServer();
        BEBigmojiDownloadActivity activity = open(BEBigmojiDownloadActivity.class, null);
        assertEquals(View.VISIBLE, activity.bigmojiViewLayout.getVisibility()); // not installed yet
        activity.downloadButton.performClick();
        // downloading turns false on failure too, as the second test shows, so the visible label
        // is what marks success.
        waitFor(() -> !activity.downloading && activity.label.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.bigmojiViewLayout.getVisibility());
        assertTrue(new File(KeyboardStorage.getEmojiStickerPath(), "EmojiSticker.json").isFile());
        // Only the unpacked files stay; the zip is gone.
        assertFalse(new File(KeyboardStorage.getEmojiStickerPath(), "EmojiSticker.zip").exists());
        assertEquals(2, activity.bigmojiSearchStore.getStickerCount());
        // The audio path is stored relative, starting at the pack folder.
        assertEquals("EmojiSticker/audio/1f600_s.wav", activity.bigmojiSearchStore.findSticker("😀").getSendAudioURL());
    }

    @Test
    public void failedDownloadOffersTheButtonAgain() throws Exception {
        String base = startServer();
        // BASE_URL is overwritten after startServer so every request goes to a path the server
        // lacks.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", base + "missing/").commit(); // the server has no such file
        BEBigmojiDownloadActivity activity = open(BEBigmojiDownloadActivity.class, null);
        activity.downloadButton.performClick();
        // The click sets the flag at once, before any response.
        assertTrue(activity.downloading);
        waitFor(() -> !activity.downloading);
        assertEquals(View.VISIBLE, activity.downloadButton.getVisibility());
        assertEquals(0, activity.bigmojiSearchStore.getStickerCount());
    }
}
