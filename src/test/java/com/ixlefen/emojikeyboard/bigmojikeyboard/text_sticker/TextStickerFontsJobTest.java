/*
 * Job test for the text-sticker font list. A server font is downloaded, saved in the font folder
 * and added to the "altextstk" preference list. A second tap on the only selected font is refused,
 * and the colour button starts the colour list. The download runs in the background, so the test
 * waits on both the static isDownloading flag and the preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.color.BETextStkColorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The text-sticker fonts from the content server; one downloaded and selected; the last selected one can't be dropped. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerFontsJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void fontIsDownloadedAndSelected() throws Exception {
        startServer();
        BETextStkFontsActivity activity = open(BETextStkFontsActivity.class, null);
        waitFor(() -> count(activity.recyclerView) == 2);
        // Tapping the first row starts the download of the first server font.
        item(activity.recyclerView, 0).findViewById(R.id.rl_textstkfont).performClick();
        // Waiting for both keeps the test from going on while a download is still marked as
        // running.
        waitFor(() -> !BETextStkFontsActivity.isDownloading && pref("altextstk").contains("font1.ttf"));
        assertTrue(new File(KeyboardStorage.getTextStickerFontPath(), "font1.ttf").length() > 0);
        // The list decoded through TextStickerPrefs holds only the new font.
        assertEquals(Collections.singletonList("font1.ttf"),
                TextStickerPrefs.loadStringList("altextstk", PreferenceManager.getDefaultSharedPreferences(activity)));

        item(activity.recyclerView, 0).findViewById(R.id.rl_textstkfont).performClick(); // the only one selected
        assertEquals("You must have to select atleast 1 font..!", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the stored JSON text as it was.
        assertEquals("[\"font1.ttf\"]", pref("altextstk"));

        activity.findViewById(R.id.iv_edit_color).performClick(); // → the text-sticker colour list
        // The colour button starts BETextStkColorActivity.
        assertEquals(BETextStkColorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
