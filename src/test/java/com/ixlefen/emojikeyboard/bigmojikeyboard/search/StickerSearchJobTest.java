/*
 * Job test for the sticker search path: a failed first tag fetch, a successful retry on the next
 * keyboard start, and queries against the sticker provider. BEDownloadService is run by hand with
 * the intent each keyboard start left behind, so the order is always start the keyboard, take the
 * started service, run it. Once the rows are in the provider, a further keyboard start must ask
 * for nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.inputmethod.latin.KeyboardJobsTest;
import com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ContentServer;

/**
 * The keyboard's start has the download service (its base_sticker_update) fetch the server's sticker
 * tags until they have come, the search manager stores one row per tag in the sticker search provider, and a word
 * finds its stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerSearchJobTest {
    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /** The service the keyboard's start asked for: the sticker tags. */
    static Intent nextService() {
        // Takes the most recent started-service intent from the application's shadow and checks
        // that it is the sticker-tag fetch; if no service was asked for, the intent is null and
        // the next line throws.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("base_sticker_update", intent.getStringExtra("type"));
        return intent;
    }

    @Test
    public void wordFindsTheFetchedStickers() throws Exception {
        startServer();
        ContentServer.stop(); // the keyboard's first start is offline: the fetch fails
        new KeyboardJobsTest().startKeyboard();
        // The service runs once with startId 1; against the stopped server its fetch fails, so no
        // rows arrive and the next start asks again.
        Robolectric.buildService(BEDownloadService.class, nextService()).create().startCommand(0, 1);
        startServer();
        new KeyboardJobsTest().startKeyboard(); // the next start asks again
        Robolectric.buildService(BEDownloadService.class, nextService()).create().startCommand(0, 1);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.withAppendedPath(StickerProvider.CONTENT_URI, "sticker");
        // The tag is bound as a selection argument rather than written into the query text.
        String where = " _id in (select _id from sticker where description = ?)"; // the search manager's lookup
        // The fetch finishes off the test thread, so the row total is polled until it reaches the
        // six rows the server's tags give.
        waitFor(() -> {
            try (Cursor all = resolver.query(table, null, null, null, null)) {
                return all.getCount() == 6; // cat, cute (101), cat, happy (102: cat twice, one row), dog, happy (201)
            }
        });
        new KeyboardJobsTest().startKeyboard(); // once the tags have come, no start asks
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Sorting by sticker id fixes the order, so 102 is read before 201.
        try (Cursor c = resolver.query(table, new String[]{StickerDbHelper2.STICKER_ID, StickerDbHelper2.URL}, where,
                new String[]{"happy"}, StickerDbHelper2.STICKER_ID)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("102", c.getString(0));
            assertEquals("/stk/cats/preview/sticker_2.webp", c.getString(1));
            c.moveToNext();
            assertEquals("201", c.getString(0));
        }
        // A single-row URI and an unknown path are not answered.
        assertNull(resolver.query(Uri.withAppendedPath(table, "1"), null, null, null, null));
        // An unknown path under the provider's URI also returns null.
        assertNull(resolver.query(Uri.withAppendedPath(StickerProvider.CONTENT_URI, "other"), null, null, null, null));
    }
}
