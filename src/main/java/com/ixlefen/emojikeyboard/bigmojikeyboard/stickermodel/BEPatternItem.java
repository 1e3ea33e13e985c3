/*
 * Represents one downloadable pattern image. Its remote URL is built from the item id and an
 * optional extension, and its local copy is a PNG-encoded file in the patterns folder named from
 * the category and item ids. getOriginalImageAsync runs getOriginalImageSync on a parallel
 * executor; that method loads the local file at size 200 when it exists, and otherwise downloads
 * through BitmapCache, saves the result and returns it at full size. fromFileName rebuilds an item
 * from a cached file name by looking up its category.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;

import app.image.BitmapCache;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.image_editor.controllers.PatternCategoryManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class BEPatternItem {
    public long id;
    public BEPatternCategory patternCategory;
    private String originalImageUrl;

    public BEPatternItem(JSONObject jsonObject, BEPatternCategory category) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.patternCategory = category;
        // The extension defaults to "png" when the key is absent: id 17 with extension "jpg" gives
        // "/uploads/patterns/patterns/17_originalImage.jpg" after the base URL.
        this.originalImageUrl = FbbApi.baseUrlPort80 + "/uploads/patterns/patterns/" + id + "_originalImage."+jsonObject.optString("extension", "png");
    }

    public static BEPatternItem fromFileName(Context context, String fileName) {

        try {
            if (!fileName.contains("_")) {
                return null;
            }
            // File names have the form <categoryId>_<itemId>.<extension>
            String[] arr = AppUtils.stripExtension(fileName).split("_");

            BEPatternCategory category = PatternCategoryManager.getInstance(context).getCategoryById(Long.parseLong(arr[0]));
            if (category == null) {
                return null;
            }
            long patternItemId = Long.parseLong(arr[1]);
            // The rebuilt item carries only an id, so its URL uses the default png extension.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", patternItemId);

            return new BEPatternItem(jsonObject, category);
        } catch (Exception e) {
            AppUtils.logDebug("Error @ fromFIleName pattern Item : " + e);
        }


        return null;
    }

    public void createFilesAndFolders(Bitmap b) {
        try {
            if (!getWorkingFolder().exists()) {
                getWorkingFolder().mkdirs();
            }

            // PNG data at quality 100 is written to getOriginalImageFile whatever that name's
            // suffix is; I/O errors are swallowed.
            FileOutputStream out = new FileOutputStream(getOriginalImageFile().getAbsolutePath());
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }

    @Override
    public boolean equals(Object o) {

        // Other BEPatternItems are compared by id; any other object is compared by text, so an
        // item with id 17 equals the String "17", and null throws.
        if (o instanceof BEPatternItem) {
            BEPatternItem that = (BEPatternItem) o;
            return that.getId() == this.getId();
        }

        return this.toString().equals(o.toString());
    }

    public long getId() {
        return id;
    }

    public void getOriginalImageAsync(Context context, final FileIconLoader.IconLoadingCallback callback) {

        new ExecutorAsyncTask<String, String, Bitmap>() {
            @Override
            public void cancelAsyncTask(boolean canMayInterruptIfRunning) {
                // After cancel, onPostExecute checks isCancelled, so the callback is skipped.
                cancel(true);
            }

            @Override
            public Bitmap doInBackground(String... params) {
                return getOriginalImageSync(context);
            }

            @Override
            public Executor getPreferredExecutor() {
                return AsyncTaskExecutors.parallelExecutor;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (!this.isCancelled()) {
                    if (bitmap != null) {
                        callback.onFileIconLoadingComplete(bitmap);
                    } else {
                        callback.onFileIconLoadingError();
                    }

                }
            }
        }.executeOnPreferredExecutor();
    }

    public File getOriginalImageFile() {
        // The name is derived from "<categoryId>_<itemId>.jpg" through getCacheFileName;
        // patternCategory must be non-null.
        return new File(getWorkingFolder(), FileIconLoader.getCacheFileName(patternCategory.getId() + "_" + getId() + ".jpg"));
    }

    public Bitmap getOriginalImageSync(Context context) {
        // A local copy is returned scaled to SIZE_200, while a fresh download is returned
        // unscaled, so the first and later calls can give different sizes.
        if (getOriginalImageFile().exists()) {
            log("Getting getOriginalImageSync for " + getOriginalImageFile().getAbsolutePath());

            return FileIconLoader.loadFileIconWithSize(context, getOriginalImageFile(), true, FileIconLoader.PresetSizes.SIZE_200);
        } else {

            try {
                Bitmap bitmap = BitmapCache.loadBitmap(getOriginalImageUrl());

                if (bitmap != null) {
                    // Saving the download means isDownloaded becomes true and later calls take the
                    // local-file branch.
                    createFilesAndFolders(bitmap);
                }

                return bitmap;
            } catch (IOException e) {

            }

            return null;
        }
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public BEPatternCategory getPatternCategory() {
        return patternCategory;
    }

    public File getWorkingFolder() {
        return FbbFileSystem.getPatternsDir();
    }

    public boolean isDownloaded() {
        return getOriginalImageFile().exists();
    }

    public void log(String str) {
        AppUtils.logEvent(this.getClass().getSimpleName(), str);
    }

    public void logError(String str) {
        AppUtils.logInfoWithArgs(this.getClass().getSimpleName(), str);
    }

    public void logWarning(String str) {
        AppUtils.logErrorWithArgs(this.getClass().getSimpleName(), str);
    }

    @Override
    public String toString() {
        return id + "";
    }

}
