/*
 * Models one image exported from the editor, built from a database cursor row, and maps it to two
 * files: a PNG in the my-works folder named from its unique id, and a WebP sticker inside a pack
 * folder derived from its numeric id. doConvertOriginalImageToWebPImageAsync loads a thumbnail on
 * a parallel executor and passes it to doConvert. doConvert writes WebP bytes and re-encodes while
 * the file is over 100 KB, then the result string goes to the listener. Equality is by id alone.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Orientation;
import com.norrovan.image_editor.controllers.HashtagManager;
import com.norrovan.image_editor.utils.CustomFontLanguage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class BEExportedEditorImage {
    public long id;
    private String uniqueId;
    private String caption;
    private CustomFontLanguage captionLanguage;

    private Dimensions imageSize;
    private Orientation imageOrientation;
    private ArrayList<BEHashtag> hashtags;
    private int numberOfFavorites;
    private boolean isSharedAsTrending;


    public BEExportedEditorImage(int id,
                                 String uniqueId, String caption,
                                 CustomFontLanguage captionLanguage,
                                 Dimensions size,
                                 int numberOfFavorites,
                                 boolean isSharedAsTrending,
                                 String hashtagsStr) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.caption = caption;
        this.captionLanguage = captionLanguage;
        this.numberOfFavorites = numberOfFavorites;
        this.isSharedAsTrending = isSharedAsTrending;

        this.hashtags = HashtagManager.parseHashtags(hashtagsStr);

        this.imageSize = size;
        // Only a strictly wider image is LANDSCAPE, so a square 512x512 image counts as PORTRAIT;
        // size must be non-null because its width and height are read here.
        this.imageOrientation = size.width > size.height ? Orientation.LANDSCAPE : Orientation.PORTRAIT;


    }


    /**
     * Columns are read by position: 0 id, 1 unique id, 2 caption, 3 caption language, 4 size as
     * JSON, 5 favourite count, 6 trending flag, 7 hashtag string, so the query that fills this
     * cursor must select them in that order.
     */
    public static BEExportedEditorImage from(Cursor cursor) throws JSONException {

        CustomFontLanguage customFontLanguage = CustomFontLanguage.ENGLISH;

        try {
            cursor.getString(3);
        } catch (Exception e) {
        }

        // TextUtils.isEmpty is true for both null and "", so a missing language column keeps the
        // ENGLISH default.
        if (!TextUtils.isEmpty(cursor.getString(3))) {
            customFontLanguage = CustomFontLanguage.from(cursor.getString(3));
        }


        // The id is read with getInt although the field is a long, and the trending flag is true
        // only when column 6 holds exactly 1.
        return new BEExportedEditorImage(cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(2),
                customFontLanguage,
                Dimensions.fromJsonString(cursor.getString(4)),
                cursor.getInt(5),
                cursor.getInt(6) == 1,
                cursor.getString(7));

    }

    public static void log(String str) {
        AppUtils.logEvent("ExportedEditorImage", str);
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into the my-works folder. A missing file or folder
     * or a write error is ignored.
     */
    public void createFilesAndFolders(Bitmap bitmap, Context context, String originalImageId) {
        try {
            // mkdirs creates the my-works folder when absent so that opening the output stream
            // below does not fail on a missing parent; the file name comes from getFileName.
            getWorkingFolder().mkdirs();
            FileOutputStream out = new FileOutputStream(getOriginalImageFile().getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Uses a result-string convention: null or empty means success, and any other text is an error
     * message handed to onConvertError.
     */
    @SuppressLint("StaticFieldLeak")
    public void doConvertOriginalImageToWebPImageAsync(final Context context, final DoConvertOriginalImageToWebPImageAsyncListener listener) {
        new ExecutorAsyncTask<String, String, String>() {
            @Override
            public void cancelAsyncTask(boolean canMayInterruptIfRunning) {

            }

            @Override
            public String doInBackground(String... arg0) {
                try {


                    // The thumbnail is requested at SIZE_512_ALT, and getThumbnailSync chooses its
                    // branch by comparing that preset by reference.
                    Bitmap bitmap = getThumbnailSync(context, FileIconLoader.PresetSizes.SIZE_512_ALT);

                    return doConvert(bitmap, getWebpImageFile());
                } catch (Exception e) {
                    // Both Exceptions and Errors, such as running out of memory while decoding,
                    // are turned into text so they reach the listener rather than ending the
                    // background task.
                    return e.toString();
                } catch (Error e) {
                    return e.toString();
                }
            }

            @Override
            public Executor getPreferredExecutor() {
                return AsyncTaskExecutors.parallelExecutor;
            }

            @Override
            public void onPostExecute(String result) {
                // A null result from doConvert also counts as success here, because isEmpty treats
                // null as empty.
                if (TextUtils.isEmpty(result)) {
                    listener.onConvertSuccess();
                } else {
                    listener.onConvertError("Failed : " + result);
                }
            }
        }.executeOnPreferredExecutor();
    }

    /**
     * Returns null on success, or a message when the bitmap is null or the final file is under 1
     * KB; FileNotFoundException escapes when destFile cannot be opened, for example when its pack
     * folder does not exist, since no folders are created here.
     */
    public static String doConvert(Bitmap bitmap, File destFile) throws FileNotFoundException {

        if (bitmap == null) {
            return "Failed to init bitmap";
        }

        // Re-encode as WebP with decreasing quality until the file is under 100KB

        FileOutputStream fos = new FileOutputStream(destFile);

        // The first pass always encodes at quality 95; the size check afterwards decides whether
        // the loop runs.
        int compression = 95;

        log("Compressing Native : " + compression);


        try {
            fos.write(encodeToBytes(bitmap, compression));
        } catch (Exception e) {

        } catch (Error e) {

        }


        try {
            fos.close();
        } catch (Exception e) {
        }

        // extraFileSize is the number of bytes above 102400; zero or below means the first pass
        // already fits and the loop is skipped.
        long extraFileSize = destFile.length() - 100 * 1024;
        log("compressed native extraFileSize  : " + extraFileSize);


        // The starting quality depends on the overshoot: a 130 KB file gives 33280 extra bytes,
        // above 25600 but not above 51200, so quality 70; above 51200 gives 65, and 25600 or less
        // gives 55.
        if (extraFileSize > 0) {
            if (extraFileSize > 50 * 1024) {
                compression = 65;
            } else if (extraFileSize > 25 * 1024) {
                compression = 70;
            } else {
                compression = 55;
            }
        }


        while (extraFileSize > 0) {

            // Each new stream truncates destFile, so the measured length covers only the latest
            // encoding.
            fos = new FileOutputStream(destFile);

            log("Compressing loop : " + "(extraFileSize : " + extraFileSize + ") " + compression);

            try {
                fos.write(encodeToBytes(bitmap, compression));
            } catch (Exception e) {
            } catch (Error e) {
            }


            extraFileSize = destFile.length() - 100 * 1024;
            // The compound assignment casts back to int and drops the fraction: 70 becomes 56,
            // then 44, then 35.
            compression *= 0.80;

            try {
                fos.close();
            } catch (Exception e) {
            }
        }


        // An encoding under 1024 bytes is reported as a failure, with its size formatted into the
        // message.
        if (destFile.length() < 1 * 1024) {
            return "Converted file size is too small " + AppUtils.formatFileSize(destFile.length());
        }

        return null;
    }

    /**
     * The whole encoding is built in memory, so doConvert can write it with a single call;
     * compressionLevel is the 0 to 100 quality argument of Bitmap.compress.
     */
    public static byte[] encodeToBytes(Bitmap image, int compressionLevel) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.WEBP, compressionLevel, byteArrayOS);
        return byteArrayOS.toByteArray();
    }

    @Override
    public boolean equals(Object o) {

        // Any argument that is not a BEExportedEditorImage, including null, throws a
        // RuntimeException instead of returning false.
        if (!(o instanceof BEExportedEditorImage)) {
            log("ExportedEditorImage equals, this should not happen");
            throw new RuntimeException("ExportedEditorImage equals, this should not happen : " + this + ",, " + o);
        }


        BEExportedEditorImage that = (BEExportedEditorImage) o;
        return that.getId() == this.getId();
    }


    public File getDraftTemplateFolder() {
        return new File(FbbFileSystem.getMyWorksDir(), id + "");
    }

    /**
     * hasTransparency returns true, so the name is <uniqueId>.png; the gif, mp4 and jpg choices
     * depend on that check returning false first.
     */
    public String getFileName() {
        return hasTransparency() ? uniqueId + ".png" : hasAnimation() ? uniqueId + ".gif" : hasVideoMp4() ? uniqueId + ".mp4" : uniqueId + ".jpg";
    }

    public long getId() {
        return id;
    }

    public File getOriginalImageFile() {
        return new File(FbbFileSystem.getMyWorksDir().getAbsolutePath(), getFileName());
    }

    public File getParentStickerPackFolder() {
        return new File(FbbFileSystem.getBaseDir(), getParentStickerPackId() + "");
    }

    // Sticker ids are grouped per pack in blocks of 1000
    public int getParentStickerPackId() {
        // Integer division drops the last three digits: id 2345 gives 2 * 1000 = 2000, so ids 2000
        // through 2999 share folder 2000.
        return getStickerItemId() / 1000 * 1000;
    }

    public int getStickerItemId() {
        // Narrowing the long id to int wraps ids beyond the int range, and that changes both the
        // pack folder and the WebP name.
        return (int) this.id;
    }

    public Bitmap getThumbnailSync(Context context, Dimensions sizes) {

        // Only the SIZE_512 preset, matched by reference, uses the exported-image store: a saved
        // bitmap is returned if present, otherwise the editor icon is loaded and saved for next
        // time. Other sizes are loaded fresh at the requested size, and either path can return
        // null.
        if (sizes == FileIconLoader.PresetSizes.SIZE_512) {

            Bitmap bitmap = FbbFileSystem.loadExportedImage(context, this);
            if (bitmap != null) {
                return bitmap;
            }


            bitmap = FileIconLoader.loadEditorImageIcon(context, this);

            if (bitmap != null) {
                FbbFileSystem.saveExportedImage(context, this, bitmap);
            } else {

                log("Bitmap is null for " + this + " - " + getOriginalImageFile().getAbsolutePath() + " -- ");
            }


            return bitmap;

        } else {
            log("Getting thumb for " + getOriginalImageFile().getAbsolutePath());

            return FileIconLoader.loadEditorImageIconWithSize(context, this, sizes);
        }

    }

    public String getUniqueId() {
        return this.uniqueId;
    }


    public File getWebpImageFile() {
        // For id 2345 this gives 2345.webp inside the base-dir folder 2000.
        return new File(getParentStickerPackFolder(), getStickerItemId() + ".webp");
    }

    public File getWorkingFolder() {
        return FbbFileSystem.getMyWorksDir();
    }

    public boolean hasAnimation() {
        // uniqueId must be non-null here and in hasVideoMp4, since startsWith is called on it
        // directly.
        return uniqueId.startsWith("eigif");
    }

    public boolean hasTransparency() {
        return true;
    }

    public boolean hasVideoMp4() {
        return uniqueId.startsWith("eimp4");
    }

    @Override
    public String toString() {
        // The caption language and the trending flag are joined with no separator between them.
        return id
                + " --- " + uniqueId
                + " -- " + caption
                + " ,, " + captionLanguage + isSharedAsTrending
                + " -- " + hashtags
                + " ,, " + imageSize
                + " ,, " + imageOrientation;
    }

    /**
     * Receives exactly one call per conversion, from onPostExecute: success, or an error text that
     * starts with "Failed : ".
     */
    public interface DoConvertOriginalImageToWebPImageAsyncListener {

        void onConvertSuccess();

        void onConvertError(String error);
    }

}
