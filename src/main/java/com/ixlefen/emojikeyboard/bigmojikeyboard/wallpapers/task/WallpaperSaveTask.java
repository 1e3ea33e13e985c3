/*
 * Re-encodes a wallpaper image file as a full-quality JPEG and stores it among the device's
 * pictures. doInBackground decodes the path given to execute into a Bitmap. saveBitmap then writes
 * it through MediaStore under DCIM plus AppUtils.WALLPAPERS_DIR on Android Q and later, or into
 * the directory stored under "saveWallpapers" in the preferences on earlier releases.
 * onPostExecute passes the outcome to the listener. The preferences sit in a static field that
 * every constructor call overwrites, and getSaveDirectory and copyFile are static helpers that
 * depend on no task.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class WallpaperSaveTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Shared by all instances and by the static getSaveDirectory; it stays null until a task has
     * been constructed.
     */
    public static SharedPreferences prefs;
    /**
     * Copies src byte for byte into dst, first creating dst's missing parent directories and the
     * file itself. An existing dst is truncated and rewritten from offset 0, and
     * try-with-resources closes both channels even when transferFrom throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        try (FileChannel inChannel = new FileInputStream(src).getChannel(); FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
    }

    public boolean finished = false;
    private SaveListener listener;
    private final Context context;

    public WallpaperSaveTask(Context context, SaveListener listener, SharedPreferences prefs) {
        super();
        this.context = context;
        this.listener = listener;
        WallpaperSaveTask.prefs = prefs;
        finished = false;
    }

    /**
     * The context argument is not read. The path comes from the static prefs, so a task must have
     * been constructed first, and a missing "saveWallpapers" entry passes null to the File
     * constructor.
     */
    public static File getSaveDirectory(Context context) {
        return new File(prefs.getString("saveWallpapers", null));
    }

    /**
     * Registers file in the media store as a JPEG and broadcasts a scan request for it. If any
     * step throws, it asks MediaScannerConnection to scan the whole save directory instead, and
     * errors there are dropped.
     */
    private void notifyMediaScanner(File file) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                intent.setData(contentUri);
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file));
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            try {
                MediaScannerConnection.scanFile(
                        context,
                        new String[]{WallpaperSaveTask.getSaveDirectory(context).getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e1) {
            }
        }
    }

    private boolean saveBitmap(Bitmap bitmap, @NonNull String filename) throws IOException {
        boolean saved;
        OutputStream fos;
        // Strips the extension, so "beach.png" becomes "beach". The name must contain a dot,
        // because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
        filename = filename.substring(0, filename.lastIndexOf("."));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            // Places the image under the shared DCIM directory followed by the app's wallpaper
            // subfolder.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + AppUtils.WALLPAPERS_DIR);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        } else {
            // Before Q the file is written directly, under the stripped name with no extension,
            // into the preference directory. That directory is created with mkdir if absent, so
            // its parent must already exist.
            String imagesDir = getSaveDirectory(context).getAbsolutePath();
            File dir = new File(imagesDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File image = new File(imagesDir, filename);
            fos = new FileOutputStream(image);

        }

        // Quality 100 is the top JPEG setting. compress returns false when encoding fails, and
        // that value is returned after the stream is flushed and closed.
        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        fos.flush();
        fos.close();

        return saved;
    }

    @Override
    public Boolean doInBackground(String... urls) {
        String imgPath = urls[0];
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Default options decode at full size. A null result means the file is missing or cannot
        // be decoded as an image, and it is reported as false.
        Bitmap bm = BitmapFactory.decodeFile(imgPath, options);
        if (bm == null) {
            return false;
        }

        File f = new File(imgPath);
        try {
            // Past the decode, only a failed compress or an IOException turns into false.
            if (!saveBitmap(bm, f.getName())) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        listener.onSaveFinished(result);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        listener.onProgressUpdate(values[0]);
    }

    public void onCancelled(Void result) {
        listener.onSaveFinished(false);
    }

    public interface SaveListener {
        void onSaveFinished(boolean success);

        void onProgressUpdate(Integer progress);
    }

}
