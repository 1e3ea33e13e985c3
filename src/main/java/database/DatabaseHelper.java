/*
 * Opens the app's SQLite database at schema version 2 and creates the exported editor image table
 * when the file is first created; a version upgrade only logs the old and new numbers and runs no
 * SQL.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    /**
     * The file name is the app id plus ".db", fixed once when this class loads.
     */
    private static final String DATABASE_NAME = MyKeyboardApplication.getAppId() + ".db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(ExportedEditorImageStore.ExportedEditorImageTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppUtils.logEvent(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    }
}
