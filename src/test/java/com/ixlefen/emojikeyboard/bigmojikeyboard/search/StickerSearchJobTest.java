package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.KeyboardJobsTest;
import com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ContentServer;

/**
 * J94 (with J92's base_sticker_update): the keyboard's first start has the download service fetch the remote sticker
 * tags, the search manager stores one row per tag in the sticker search provider, and a word finds its stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSearchJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void wordFindsTheFetchedStickers() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "configuration.jsonmywall.json").toPath(), ("["
                + "{\"id\":7,\"description\":\"happy&&smile&&happy\",\"fullUrl\":\"/stk/7.webp\"},"
                + "{\"id\":8,\"description\":\"sad\",\"fullUrl\":\"/stk/8.webp\"},"
                + "{\"id\":9,\"description\":\"happy\",\"fullUrl\":\"/stk/9.webp\"}]").getBytes(StandardCharsets.UTF_8));
        int port = ContentServer.start(0, data);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        new KeyboardJobsTest().startKeyboard();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("base_sticker_update", intent.getStringExtra("type"));
        Robolectric.buildService(BEDownloadService.class, intent).create().startCommand(0, 1);
        new KeyboardJobsTest().startKeyboard(); // only the first start asks
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.withAppendedPath(StickerProvider.CONTENT_URI, "sticker");
        String where = " _id in (select _id from sticker where description = ?)"; // the search manager's lookup
        waitFor(() -> {
            try (Cursor all = resolver.query(table, null, null, null, null)) {
                return all.getCount() == 4; // happy, smile (7), sad (8), happy (9)
            }
        });
        try (Cursor c = resolver.query(table, new String[]{StickerDbHelper2.STICKER_ID, StickerDbHelper2.URL}, where,
                new String[]{"happy"}, StickerDbHelper2.STICKER_ID)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("7", c.getString(0));
            assertEquals("/stk/7.webp", c.getString(1));
            c.moveToNext();
            assertEquals("9", c.getString(0));
        }
        // A single-row URI and an unknown path are not answered.
        assertNull(resolver.query(Uri.withAppendedPath(table, "1"), null, null, null, null));
        assertNull(resolver.query(Uri.withAppendedPath(StickerProvider.CONTENT_URI, "other"), null, null, null, null));
    }
}
