/*
 * Creates and versions the local SQLite database keyboard.db, which holds a single sticker table
 * with one row per sticker keyword. Each row stores a pack id, a sticker id, a description, a
 * local and a remote url, and an integer priority. The column-name constants are shared with the
 * search manager for its inserts, queries and updates. An upgrade drops the table and recreates it
 * empty, so every stored row is discarded.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StickerDbHelper2 extends SQLiteOpenHelper {

    public static final String ID = "_id";
    public final static String STICKER_PACK_ID = "sticker_pack_id";
    public final static String STICKER_ID = "sticker_id";
    public final static String LOCAL_URL = "local_url";
    public final static String URL = "url";
    public final static String DESCRIPTION = "description";
    public final static String PRIORITY = "priority";
    private static final String DATABASE_NAME = "keyboard.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The _id column autoincrements, so one sticker can occupy several rows that differ only in
     * description, one row per keyword.
     */
    private static final String CREATE_STICKER_TABLE =
            "CREATE TABLE sticker (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    STICKER_PACK_ID + " TEXT, " +
                    STICKER_ID + " TEXT, " +
                    DESCRIPTION + " TEXT, " +
                    LOCAL_URL + " TEXT, " +
                    URL + " TEXT, " +
                    PRIORITY + " INTEGER)";

    public StickerDbHelper2(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STICKER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sticker");
        onCreate(db);
    }

}
