/*
 * Lays down the personal pack with the app's first-run data copy. It then reads the pack through
 * the sticker content provider by URI: the metadata list, a single pack by identifier, the pack's
 * sticker list, and the raw bytes of one sticker, which must match the file on disk. A path
 * outside these must make the query throw IllegalArgumentException.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** WhatsApp reads a pack saved in the personal sticker folder through the sticker content provider. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderJobTest {

    private static final String AUTHORITY = "content://" + StickerContentProvider.DEFAULT_AUTHORITY + "/";

    @Test
    public void whatsAppQueriesThePackAndItsFiles() throws Exception {
        File dir = new File(KeyboardStorage.getCustomStickerPath());
        com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.copyData(); // lays down the pack
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Any call would do; getType only ensures INSTANCE exists for loadPacks below.
        resolver.getType(Uri.parse(AUTHORITY + "metadata")); // the host creates the provider on first use
        // As BEGalleryStickerActivity does before it asks WhatsApp to add the pack.
        assertEquals("My Stickers", StickerContentProvider.INSTANCE.loadPacks(dir.getPath()).name);

        try (Cursor c = resolver.query(Uri.parse(AUTHORITY + "metadata"), null, null, null, null)) {
            // The metadata list must hold exactly one row: pack 1000 with the icon icon.png.
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("1000", c.getString(c.getColumnIndex("sticker_pack_identifier")));
            assertEquals("icon.png", c.getString(c.getColumnIndex("sticker_pack_icon")));
        }
        // Appending the identifier narrows the metadata query to that one pack.
        try (Cursor c = resolver.query(Uri.parse(AUTHORITY + "metadata/1000"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = resolver.query(Uri.parse(AUTHORITY + "stickers/1000"), null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Column 0 of the stickers cursor holds the file name; pack 1000 has one sticker,
            // 1000.webp.
            assertEquals("1000.webp", c.getString(0));
        }
        try (InputStream in = resolver.openInputStream(Uri.parse(AUTHORITY + "stickers_asset/1000/1000.webp"))) {
            assertArrayEquals(Files.readAllBytes(new File(dir, "1000/1000.webp").toPath()), in.readAllBytes());
        }
        // A path the provider does not serve.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse(AUTHORITY + "unknown"), null, null, null, null));
    }
}
