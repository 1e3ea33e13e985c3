/*
 * Wraps one SQLite table of exported editor images. open() stores a writable database from
 * DatabaseHelper in a shared field, and the query, delete and insert methods build SQL on it from
 * the names in ExportedEditorImageTable. Rows become BEExportedEditorImage objects through
 * BEExportedEditorImage.from(cursor). Every read and write goes through that field, so open() must
 * come first and close() last. Parsing failures are swallowed, so reads return fewer rows or null
 * rather than throwing JSONException.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norrovan.boilerplate.utils.Dimensions;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class ExportedEditorImageStore {
    public static void log(String log) {
        AppUtils.logEvent("ExportedEditorImageDataSource",log);
    }
    /**
     * Null until open() runs; before that the read, delete and insertImage methods throw
     * NullPointerException, while tryInsertImage catches it and returns false.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;


    public ExportedEditorImageStore(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Closes the helper's connection; the database field still points at it, so call open() again
     * before further use.
     */
    public void close() {
        dbHelper.close();
    }


    /**
     * The id is concatenated into the where clause, so id 7 gives "id = 7"; an id with no row
     * deletes nothing and is still logged.
     */
    public void deleteById(final long id) {
        log("ExportedEditorImage deleted with id: " + id);
        database.delete(ExportedEditorImageTable.TABLE_NAME, ExportedEditorImageTable.Columns.ID + " = " + id, null);
    }

    public void delete(BEExportedEditorImage editorImage) {
        deleteById(editorImage.getId());
    }

    public ArrayList<BEExportedEditorImage> getAll() {
        // -1 is the value getAllForStickerPack reads as no pack filter.
        return getAllForStickerPack(-1);
    }

    /**
     * Newest first by id: pack 3 queries "sticker_pack_id = 3" ordered "id desc", so rows with ids
     * 9, 5 and 2 come back in that order.
     */
    public ArrayList<BEExportedEditorImage> getAllForStickerPack(int stickerPackId) {
        final ArrayList<BEExportedEditorImage> editorImages = new ArrayList<>();
        final Cursor cursor;
        if (stickerPackId==-1){
            cursor = database.query(ExportedEditorImageTable.TABLE_NAME, ExportedEditorImageTable.PROJECTION, null, null, null, null, ExportedEditorImageTable.Columns.ID+" desc");
        }else {
            cursor = database.query(ExportedEditorImageTable.TABLE_NAME, ExportedEditorImageTable.PROJECTION, ExportedEditorImageTable.Columns.STICKER_PACK_ID + " = " + stickerPackId, null, null, null, ExportedEditorImageTable.Columns.ID+" desc");
        }
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final BEExportedEditorImage ExportedEditorImage;
            // A row whose parsing throws JSONException is skipped, so the list can be shorter than
            // the cursor's row count; other exceptions propagate out.
            try {
                ExportedEditorImage = BEExportedEditorImage.from(cursor);
                editorImages.add(ExportedEditorImage);
            } catch (JSONException e) {
            }
            cursor.moveToNext();
        }
        cursor.close();
        log("Returning all ExportedEditorImages : : " + editorImages.size());
        return editorImages;
    }

    public ArrayList<BEExportedEditorImage> getAllByPack(int stickerPackId) {
        return getAllForStickerPack(stickerPackId);
    }

    /**
     * Reads the first row matching the id; any exception thrown while parsing yields null instead,
     * so callers must check for null.
     */
    public BEExportedEditorImage getById(final long id) {
        BEExportedEditorImage editorImage = null;
        final Cursor cursor = database.query(ExportedEditorImageTable.TABLE_NAME, ExportedEditorImageTable.PROJECTION, ExportedEditorImageTable.Columns.ID + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        try {
            editorImage = BEExportedEditorImage.from(cursor);
        } catch (Exception e) {
        }
        cursor.close();

        log("ExportedEditorImage returning with id: " + id + " -- " + editorImage);

        return editorImage;
    }


    /**
     * Stores a row with the caller's id, order index 0, not shared as trending and empty hashtags,
     * then reads it back by the row id that insert reports.
     */
    public BEExportedEditorImage insertImage(final String uniqueId, final Dimensions dimensions, final int stickerPackId, final long id) {
        final ContentValues values = new ContentValues();
        values.put(ExportedEditorImageTable.Columns.ID, id);
        values.put(ExportedEditorImageTable.Columns.UNIQUE_ID, uniqueId);
        values.put(ExportedEditorImageTable.Columns.STICKER_PACK_ID, stickerPackId);
        values.put(ExportedEditorImageTable.Columns.ORDER_BY_INDEX, 0);
        try {
            // If toJson throws, image_size is left out, and because that column is not null the
            // insert then fails and returns -1.
            values.put(ExportedEditorImageTable.Columns.IMAGE_SIZE, dimensions.toJson().toString());
        } catch (JSONException e) {
        }
        values.put(ExportedEditorImageTable.Columns.IS_SHARED_AS_TRENDING, 0);
        values.put(ExportedEditorImageTable.Columns.HASHTAGS, "");

        BEExportedEditorImage editorImage = null;


        // id is an integer primary key, so it is SQLite's rowid and insertId equals the id passed
        // in on success, or -1 on failure.
        final long insertId = database.insert(ExportedEditorImageTable.TABLE_NAME, null, values);

        final Cursor cursor = database.query(ExportedEditorImageTable.TABLE_NAME, ExportedEditorImageTable.PROJECTION, ExportedEditorImageTable.Columns.ID + " = " + insertId, null, null, null, null);
        // An empty result throws out of from(cursor); saveEditorBitmap relies on that to delete
        // and re-insert a duplicate id. The cursor is closed either way.
        try {
            cursor.moveToFirst();
            editorImage = BEExportedEditorImage.from(cursor);
        } catch (JSONException e) {
        } finally {
            cursor.close();
        }

        log("ExportedEditorImage added with id: " + insertId);

        return editorImage;
    }

    /**
     * insert reports constraint failures by returning -1, not by throwing, so true means a row
     * was stored.
     */
    public boolean tryInsertImage(final String uniqueId, final Dimensions dimensions, final int stickerPackId, final long id) {

        // The outer catch turns any failure, such as null dimensions or a database not yet opened,
        // into false.
        try {

            final ContentValues values = new ContentValues();
            values.put(ExportedEditorImageTable.Columns.ID, id);
            values.put(ExportedEditorImageTable.Columns.UNIQUE_ID, uniqueId);
            values.put(ExportedEditorImageTable.Columns.STICKER_PACK_ID, stickerPackId);
            values.put(ExportedEditorImageTable.Columns.ORDER_BY_INDEX, 0);
            try {
                values.put(ExportedEditorImageTable.Columns.IMAGE_SIZE, dimensions.toJson().toString());
            } catch (JSONException e) {
            }
            values.put(ExportedEditorImageTable.Columns.IS_SHARED_AS_TRENDING, 0);
            values.put(ExportedEditorImageTable.Columns.HASHTAGS, "");

            return database.insert(ExportedEditorImageTable.TABLE_NAME, null, values) != -1;

        } catch (Exception e) {
            return false;
        }

    }

    public void open() throws SQLException {
        // getWritableDatabase runs onCreate on first use and may throw if the database cannot be
        // opened.
        database = dbHelper.getWritableDatabase();
    }

    public static final class ExportedEditorImageTable {
        public static final String TABLE_NAME = "exported_editor_images";

        public static final class Columns {
            public static final String ID = "id";
            public static final String CREATION_TIMESTAMP = "_creation_timestamp";
            public static final String UNIQUE_ID = "unique_id";
            public static final String STICKER_PACK_ID = "sticker_pack_id";
            public static final String ORDER_BY_INDEX = "order_by_index";
            public static final String CAPTION = "caption";
            public static final String CAPTION_LANGUAGE = "caption_language";
            public static final String IMAGE_SIZE = "image_size";
            public static final String NUMBER_OF_FAVORITES = "number_of_favorites";
            public static final String IS_SHARED_AS_TRENDING = "is_shared_as_trending";
            public static final String HASHTAGS = "hashtags";
        }

        /**
         * Columns read back for each row; creation timestamp, sticker pack id and order index are
         * stored but not selected, so from(cursor) cannot see them.
         */
        public static final String[] PROJECTION = {
                Columns.ID,
                Columns.UNIQUE_ID,
                Columns.CAPTION,
                Columns.CAPTION_LANGUAGE,
                Columns.IMAGE_SIZE,
                Columns.NUMBER_OF_FAVORITES,
                Columns.IS_SHARED_AS_TRENDING,
                Columns.HASHTAGS
        };

        public static String createTableSql() {
            // Only unique_id and image_size are not null; inserts here never set the creation
            // timestamp, so it stays null, and integer columns default to 0.
            return "create table " + TABLE_NAME
                    + " ( "
                    + Columns.ID + " integer primary key autoincrement , "
                    + Columns.CREATION_TIMESTAMP + " integer , "
                    + Columns.UNIQUE_ID + " text not null , "
                    + " "
                    + Columns.STICKER_PACK_ID + " INTEGER DEFAULT 0 , "
                    + " "
                    + Columns.ORDER_BY_INDEX + " INTEGER DEFAULT 0 , "
                    + " "
                    + Columns.CAPTION + " text  null , "
                    + " "
                    + Columns.CAPTION_LANGUAGE + " text  null , "
                    + " "
                    + Columns.IMAGE_SIZE + " text not null , "
                    + " "
                    + Columns.NUMBER_OF_FAVORITES + " INTEGER DEFAULT 0 , "
                    + " "
                    + Columns.IS_SHARED_AS_TRENDING + " INTEGER DEFAULT 0 , "
                    + " "
                    + Columns.HASHTAGS + " text null "
                    + "); "
                    + " ";
        }
    }
}
