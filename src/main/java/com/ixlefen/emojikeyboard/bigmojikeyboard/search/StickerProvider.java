/*
 * Exposes a "sticker" table through a content provider, with every operation locked on one shared
 * monitor. Only the plain "sticker" path can be queried; an id path or unknown path returns null.
 * Insert, update and delete ignore the URI and always act on the same table.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public final class StickerProvider extends ContentProvider {
    private static final UriMatcher URI_MATCHER;

    public static final Uri CONTENT_URI;

    private StickerDbHelper2 dbHelper;

    static {
        CONTENT_URI = Uri.parse("content://com.sticker.anysoft.keyboard.inputmethod.sticker");
        // -1 is UriMatcher.NO_MATCH, the code returned for the root URI.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.sticker.anysoft.keyboard.inputmethod.sticker", "sticker", 1);
        URI_MATCHER.addURI("com.sticker.anysoft.keyboard.inputmethod.sticker", "sticker/#", 2);
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // Object.class is one monitor for the whole process, so all four operations here run one
        // at a time, together with any other code that locks it.
        synchronized (Object.class) {
            return dbHelper.getWritableDatabase().delete("sticker", where, selectionArgs);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (Object.class) {
            // A failed insert returns -1, so the caller gets a URI ending in /-1.
            return ContentUris.withAppendedId(uri, dbHelper.getWritableDatabase().insert("sticker", null, values));
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new StickerDbHelper2(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        synchronized (Object.class) {
            switch (URI_MATCHER.match(uri)) {
                case 1:
                    return dbHelper.getReadableDatabase().query("sticker", projection, selection, selectionArgs, null, null, sortOrder);
                // A single-id URI is matched but never queried, so callers get null just as for an
                // unknown path.
                case 2:
                    return null;
                default:
                    return null;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (Object.class) {
            // The URI is not checked, so any URI sent to update changes rows of the same table.
            return dbHelper.getWritableDatabase().update("sticker", values, selection, selectionArgs);
        }
    }

}
