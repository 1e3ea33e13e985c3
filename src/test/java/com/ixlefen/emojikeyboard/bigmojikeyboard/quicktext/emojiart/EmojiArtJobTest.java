/*
 * Robolectric job tests for the emoji-art screens. They open the online pack list, follow a tap on
 * a pack into its detail screen, and check the files on disk or the preferences that screen leaves
 * behind. The two pack tests start the content server and need its list to hold three packs, with
 * a free one at position 0 and a premium one at position 2. The custom-art test needs no server:
 * it works through the add/edit editor and the "art_custom" preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The online emoji art packs from the content server; a free pack downloaded and unpacked; a premium one stays locked. */
@RunWith(RobolectricTestRunner.class)
public class EmojiArtJobTest {

    @After
    public void stop() {
        // Stopping here after every test keeps one test's server from being seen by the next.
        server.ContentServer.stop();
    }

    /** The online pack list → the detail of the tapped pack. */
    private BELEDEmojiArtDetailActivity openPack(int position) throws Exception {
        // The list opens with no intent and fills in the background, so the item count is polled
        // rather than read once.
        BEEmojiArtOnlineActivity list = open(BEEmojiArtOnlineActivity.class, null);
        waitFor(() -> count(list.artGrid) == 3);
        // Only the preview image carries the click that starts the detail screen, and the started
        // intent is taken from the list's shadow instead of being launched.
        item(list.artGrid, position).findViewById(R.id.img_preview).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BELEDEmojiArtDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from that very intent, so it gets whatever extras the list
        // put on it for the chosen pack.
        return open(BELEDEmojiArtDetailActivity.class, detail);
    }

    @Test
    public void freePackIsDownloadedAndUnpacked() throws Exception {
        startServer();
        BELEDEmojiArtDetailActivity detail = openPack(0);
        // downloadButton is read as a static field of the detail class, not through the instance.
        assertEquals("Download", BELEDEmojiArtDetailActivity.downloadButton.getText().toString());
        BELEDEmojiArtDetailActivity.downloadButton.performClick();
        // The label turning to "Done" marks that download and unpacking have finished, and waitFor
        // keeps polling until then.
        waitFor(() -> BELEDEmojiArtDetailActivity.downloadButton.getText().toString().equals("Done"));
        File pack = new File(KeyboardStorage.getEmojiArtPath(), "hearts");
        assertTrue(new File(pack, "hearts.json").isFile()); // what the keyboard's emoji-art page reads
        // The zip is removed once it has been unpacked, so only the pack's folder remains.
        assertFalse(new File(KeyboardStorage.getEmojiArtPath(), "hearts.zip").exists());
        // The instance's downloading flag is back to false once the job has ended.
        assertFalse(detail.downloading);
    }

    @Test
    public void premiumPackStaysLocked() throws Exception {
        startServer();
        // commit() writes synchronously, so the premium flag is stored before openPack starts the
        // screens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isPremiumConcept", true).commit();
        BELEDEmojiArtDetailActivity detail = openPack(2);
        // The premium pack shows this label in its coins text instead of a price.
        assertEquals("Premium ", detail.coinsText.getText().toString());
        BELEDEmojiArtDetailActivity.downloadButton.performClick();
        // The click ends in a dialog and nothing is downloaded: there is no folder for the pack
        // and the flag stays false.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null); // watch a video or subscribe
        assertFalse(new File(KeyboardStorage.getEmojiArtPath(), "moons").exists());
        assertFalse(detail.downloading);
    }

    /** Custom text art added (an empty field is refused) and edited, as the keyboard's emoji-art page opens the editor. */
    @Test
    public void customArtIsAddedAndEdited() {
        // The extras match how the emoji-art page starts the editor: "from_custom" set to "art",
        // and "mode" set to "click" for adding.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), BEAddCustomArtEmotiActivity.class)
                .putExtra("from_custom", "art").putExtra("mode", "click");
        BEAddCustomArtEmotiActivity editor = open(BEAddCustomArtEmotiActivity.class, add);
        // With an empty field the add is refused with a toast, and the preference still reads back
        // as the text "null" through the pref helper.
        editor.addButton.performClick();
        assertEquals("Enter Text...!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("null", pref("art_custom"));
        // Two entries, one with a line break and a backslash, show that entries are stored and
        // read back unchanged and in order.
        for (String art : new String[]{"(^_^)\n/|\\", "<3 <3"}) {
            editor.customTextInput.setText(art);
            editor.addButton.performClick();
        }
        assertEquals(java.util.Arrays.asList("(^_^)\n/|\\", "<3 <3"), artList());

        // The edit intent copies the add intent's extras and overrides the mode; editpos 1 picks
        // the second entry, which prefills the field.
        Intent edit = new Intent(add).putExtra("mode", "edit").putExtra("editpos", 1);
        editor = open(BEAddCustomArtEmotiActivity.class, edit);
        assertEquals("<3 <3", editor.customTextInput.getText().toString());
        editor.customTextInput.setText(":)");
        editor.updateButton.performClick();
        // The update replaces that entry in place, so the first entry and the list length stay the
        // same.
        assertEquals(java.util.Arrays.asList("(^_^)\n/|\\", ":)"), artList());
    }

    /**
     * Reads the stored list through the app's own decoder, so the assertions compare what the app
     * itself would read.
     */
    private static java.util.List<String> artList() {
        return com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.readStringList(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), "art_custom");
    }
}
