/*
 * Stores emoji entries (unicode, image URL and two audio URLs) in a single SQLite table, in a
 * database at version 1. Each public method opens the database, does one operation and then closes
 * the helper. Later calls reopen it through getWritableDatabase.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBigmojiModel;

public class StickerDbHelper extends SQLiteOpenHelper {

    public StickerDbHelper(Context context) {

        super(context, "emoji.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE emojiSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, unicode TEXT, img_url TEXT, sendAudioURL TEXT, enlargeAudioURL TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        // Any version change drops the table, so every stored entry is lost rather than migrated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS emojiSticker");
        onCreate(sqLiteDatabase);
    }

    public void saveSticker(BEBigmojiModel emojiModel) {
        try {
            ContentValues contentValues = new ContentValues(4);
            contentValues.put("unicode", emojiModel.getUnicode());
            contentValues.put("img_url", emojiModel.getImg_url());
            contentValues.put("sendAudioURL", emojiModel.getSendAudioURL());
            contentValues.put("enlargeAudioURL", emojiModel.getEnlargeAudioURL());
            // insert returns -1 on failure; the table is then created again, but the failed row is
            // not inserted a second time.
            if (((int) getWritableDatabase().insert("emojiSticker", null, contentValues)) == -1) {
                getWritableDatabase().execSQL("CREATE TABLE emojiSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, unicode TEXT, img_url TEXT, sendAudioURL TEXT, enlargeAudioURL TEXT)");
            }
            // Any exception, including one from the CREATE when the table already exists, is
            // swallowed, so callers get no signal that the save failed.
            close();
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("Range")
    public BEBigmojiModel findSticker(String unicode) {
        SQLiteDatabase db = StickerDbHelper.this.getWritableDatabase();
        // String.valueOf turns a null unicode into the text "null", so a null argument searches
        // for that literal value.
        Cursor cursor = db.rawQuery("SELECT * FROM emojiSticker WHERE unicode = ?", new String[]{String.valueOf(unicode)});
        cursor.moveToFirst();
        BEBigmojiModel emojiModel = null;
        // Each matching row overwrites the model, so the last match is returned, and null is
        // returned when nothing matches.
        while (!cursor.isAfterLast()) {
            emojiModel = new BEBigmojiModel();
            emojiModel.setUnicode(cursor.getString(cursor.getColumnIndex("unicode")));
            emojiModel.setImg_url(cursor.getString(cursor.getColumnIndex("img_url")));
            emojiModel.setSendAudioURL(cursor.getString(cursor.getColumnIndex("sendAudioURL")));
            emojiModel.setEnlargeAudioURL(cursor.getString(cursor.getColumnIndex("enlargeAudioURL")));
            cursor.moveToNext();
        }
        StickerDbHelper.this.close();
        return emojiModel;
    }

    public int getStickerCount() {
        int count = 0;
        try {
            // Every row is loaded just to count them; a failure such as a missing table leaves the
            // count at 0.
            Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM emojiSticker", null);
            count = cursor.getCount();
        } catch (Exception ignored) {
        }
        StickerDbHelper.this.close();
        return count;
    }

}
