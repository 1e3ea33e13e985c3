package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J94: the sticker search provider stores tagged stickers and answers a query by word. */
@RunWith(RobolectricTestRunner.class)
public class StickerProviderTest {

    private static ContentValues row(String stickerId, String word) {
        ContentValues values = new ContentValues();
        values.put(StickerDbHelper2.STICKER_PACK_ID, "pack1");
        values.put(StickerDbHelper2.STICKER_ID, stickerId);
        values.put(StickerDbHelper2.DESCRIPTION, word);
        values.put(StickerDbHelper2.LOCAL_URL, "/stickers/" + stickerId + ".webp");
        return values;
    }

    @Test
    public void queryByWordFindsTheTaggedStickers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.withAppendedPath(StickerProvider.CONTENT_URI, "sticker");
        Uri first = resolver.insert(table, row("s1", "happy"));
        resolver.insert(table, row("s2", "sad"));
        resolver.insert(table, row("s3", "happy"));
        assertEquals("1", first.getLastPathSegment());

        try (Cursor cursor = resolver.query(table, new String[]{StickerDbHelper2.STICKER_ID},
                StickerDbHelper2.DESCRIPTION + "=?", new String[]{"happy"}, StickerDbHelper2.STICKER_ID)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("s1", cursor.getString(0));
            cursor.moveToNext();
            assertEquals("s3", cursor.getString(0));
        }
        // A single-row URI and an unknown path are not answered.
        assertNull(resolver.query(Uri.withAppendedPath(table, "1"), null, null, null, null));
        assertNull(resolver.query(Uri.withAppendedPath(StickerProvider.CONTENT_URI, "other"), null, null, null, null));
    }
}
