/*
 * Models one downloadable clip-art category whose server metadata arrives as JSON and whose
 * content lives in a per-category folder on disk. The constructor resolves the thumbnail and
 * archive URLs against a base URL stored in default preferences. A download writes temp.zip into
 * the working folder, extracts it there and deletes it, after which isDownloaded and the clip-art
 * list read from that same folder. Thumbnails come from the folder's icon.png when present;
 * otherwise they are fetched from the thumbnail URL and saved as icon.png. Every path is derived
 * on each call from displayName, so renaming a category points it at a different folder.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import app.image.BitmapCache;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Class Represents ClipArt Category
 */

public class BEClipArtCategory {

    /**
     * Identity used by equals; two categories with the same id are equal whatever their other
     * fields.
     */
    public long id;
    public String displayName;
    /**
     * Absolute URL after constructor resolution, not the raw JSON value.
     */
    public String archiveToDownloadUrl;
    public String thumbnailImageUrl;
    /**
     * Expected count of files in the working folder, used as the threshold in isDownloaded.
     */
    public int numberOfItems;
    /**
     * Expected archive length from JSON, handed to the downloader as its file length.
     */
    public long sizeOfArchiveFile;
    /**
     * Null until first read; loaded lazily from the working folder by getClipArt or getClipArts.
     */
    public ArrayList<BEClipArt> clipArts;
    public int orderByIndex;
    public SharedPreferences prefs;

    public BEClipArtCategory(long id, String displayName, int numOfItems, int orderByIndex, String imageUrl,
                      String exportUrl, long size) {
        super();
        this.id = id;
        this.displayName = displayName;
        this.numberOfItems = numOfItems;
        this.orderByIndex = orderByIndex;
        // Reads the base URL from the application's default preferences, so the stored value must
        // be in place before categories are built.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext());
        String baseUrlb=prefs.getString(KeyboardBackground.baseUrlKey,"");
        // With stored base B, an imageUrl of "/a.png" becomes B + "Editor/a.png"; an empty stored
        // value leaves just "Editor" as the prefix.
        String baseUrl = baseUrlb+"Editor";

        this.thumbnailImageUrl = baseUrl + imageUrl;
        // Relative archive paths are resolved against the stored base URL
        if(exportUrl.startsWith("/")) {
            this.archiveToDownloadUrl = baseUrl + exportUrl;
        } else {
            this.archiveToDownloadUrl = exportUrl;
        }
        this.sizeOfArchiveFile = size;

    }

    /**
     * Missing keys make the JSON getters throw JSONException; note that the size comes from the
     * "sizeInBytes" key.
     */
    public static BEClipArtCategory from(JSONObject jsonObject) throws JSONException {
        return new BEClipArtCategory(jsonObject.getLong("id"),
                jsonObject.getString("displayName"),
                jsonObject.getInt("numberOfItems"),
                jsonObject.getInt("orderByIndex"),
                jsonObject.getString("thumbnailImageUrl"),
                jsonObject.getString("archiveToDownloadUrl"),
                jsonObject.getLong("sizeInBytes")
        );
    }

    public static void log(String message) {
        AppUtils.logEvent("ClipArtCategory", message);
    }

    /**
     * Creates the working folder and, for a non-null bitmap, writes it there as a full-quality PNG
     * icon.png; open or write failures are swallowed.
     */
    public void createFilesAndFolders(Bitmap thumbNail) {
        FileOutputStream out = null;
        try {
            getWorkingFolder().mkdirs();
            if (thumbNail != null) {
                out = new FileOutputStream(getThumbnailImageFile().getAbsolutePath());
                thumbNail.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (FileNotFoundException e) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Downloads into temp.zip inside the working folder. On success the archive is extracted first
     * and then the listener is told of success, or of an error when the extraction failed.
     */
    public FbbApi.DownloadTask downloadArchiveFromServerAndExtract(final DownloadAndExtractArchiveListener listener) {
        // The folder must exist before the downloader opens temp.zip inside it.
        getWorkingFolder().mkdirs();
        FbbApi.DownloadTask mDownloadTask = FbbApi.downloadFile(new FbbApi.DownloadListener() {

            @Override
            public void onBeforeStart() {
                log("onBeforeStart");
            }

            @Override
            public String getDownloadUrl() {
                log("getDownloadUrl" + getArchiveToDownloadUrl());
                return getArchiveToDownloadUrl();
            }

            @Override
            public int getFileLengthInBytes() {
                // The long size is narrowed to int for the downloader.
                return (int) sizeOfArchiveFile;
            }

            @Override
            public String getFilePathToSave() {
                log("getFilePathToSave");
                return getDownloadedArchiveFile().getAbsolutePath();
            }

            @Override
            public void onDownloadProgress(int value) {
                log("onDownloadProgress : " + value);
                listener.onDownloadAndExtractArchiveProgress(value);
            }

            @Override
            public void onDownloadSuccessful() {
                log("onDownloadSuccessful : ");
                // Extraction runs inside the success callback, so the listener hears of success
                // only after the files are on disk.
                if (extractDownloadedArchiveFile()) {
                    listener.onDownloadAndExtractArchiveSuccess();
                } else {
                    listener.onDownloadAndExtractArchiveError("Archive extraction failed");
                }
            }

            @Override
            public void onDownloadFailed(String reason) {
                log("onDownloadFailed : " + reason);
                listener.onDownloadAndExtractArchiveError(reason);
            }

            @Override
            public void onDownloadAlways(String path) {
                log("onDownloadAlways : " + path);
            }
        });
        return mDownloadTask;
    }

    @Override
    public boolean equals(Object o) {
        // Any argument that is not a category, including null, throws instead of returning false.
        if (!(o instanceof BEClipArtCategory)) {
            log("ClipArtCategory equals, this should not happen");
            throw new RuntimeException("ClipArtCategory equals, this should not happen : " + this + ",, " + o);
        }
        BEClipArtCategory temp = (BEClipArtCategory) o;
        return temp.id == id;
    }

    /**
     * Unpacks temp.zip into the working folder and deletes the archive; returns false on any
     * IOException.
     */
    public boolean extractDownloadedArchiveFile() {
        try {
            File clipArtFolder = getWorkingFolder();
            int bufferLength = 1024;
            log("extractClipArtsFromAssets : " + getDownloadedArchiveFile().getAbsolutePath());
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(getDownloadedArchiveFile())));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();

                log("extracting Item : " + clipArtFolder.getAbsolutePath() + File.separator + filename);

                byte[] buffer = new byte[bufferLength];
                int olength;
                // Every entry except icon.png, in any letter case, is renamed through the icon
                // loader's cache naming before it is written.
                if (!filename.equalsIgnoreCase("icon.png")) {
                    filename = FileIconLoader.getCacheFileName(filename);
                }
                File outFile = new File(clipArtFolder.getAbsolutePath() + File.separator + filename);
                // Canonical paths make sure the target stays inside the working folder, so an
                // entry such as "../x" is skipped instead of written outside it.
                if (!outFile.getCanonicalPath().startsWith(clipArtFolder.getCanonicalPath() + File.separator)) {
                    log("skipping Item outside folder : " + filename);
                    zis.closeEntry();
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(outFile);

                while ((olength = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, olength);
                }
                fout.close();
                zis.closeEntry();
            }
            zis.close();
            // Deleting the archive afterwards keeps temp.zip out of the file count that
            // isDownloaded checks.
            getDownloadedArchiveFile().delete();
            return true;
        } catch (IOException io) {
            return false;
        }
    }

    public String getArchiveToDownloadUrl() {
        return archiveToDownloadUrl;
    }

    /**
     * Finds the clip art whose file name equals the given name, loading the list from disk first
     * if needed; returns null when none matches.
     */
    public BEClipArt getClipArt(String accountName) {
        if (clipArts == null) {
            loadClipArtsFromDisk();
        }
        for (BEClipArt temp : clipArts) {
            if (temp.getFile().getName().equals(accountName)) {
                return temp;
            }
        }
        return null;
    }

    public ArrayList<BEClipArt> getClipArts() {
        if (clipArts == null) {
            clipArts = new ArrayList<BEClipArt>();
            loadClipArtsFromDisk();
        }
        return clipArts;
    }

    public String getDisplayName() {
        return displayName;
    }

    public File getDownloadedArchiveFile() {
        return new File(getWorkingFolder().getAbsolutePath(), "temp.zip");
    }

    public long getId() {
        return id;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public long getSizeOfArchiveFileInBytes() {
        return sizeOfArchiveFile;
    }

    public void getThumbnailAsync(final Context context, final FileIconLoader.IconLoadingCallback listener) {
        // Runs getThumbnailSync on the shared thread pool and reports back in onPostExecute.
        new ExecutorAsyncTask<String, String, Bitmap>() {
            @Override
            public Executor getPreferredExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }

            @Override
            public void cancelAsyncTask(boolean mayInterruptIfRunning) {
                this.cancel(true);
            }

            @Override
            public Bitmap doInBackground(String... strings) {
                return getThumbnailSync(context);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // A cancelled task reports nothing; otherwise a null bitmap is reported as an
                // error.
                if (!isCancelled()) {
                    if (bitmap != null) {
                        listener.onFileIconLoadingComplete(bitmap);
                    } else {
                        listener.onFileIconLoadingError();
                    }
                }
            }
        }.executeOnPreferredExecutor();
    }

    public File getThumbnailImageFile() {
        return new File(getWorkingFolder().getAbsolutePath(), "icon.png");
    }

    /**
     * Prefers the cached icon.png, scaled to the 156 preset; otherwise fetches from the thumbnail
     * URL and caches a non-null result as icon.png.
     */
    public Bitmap getThumbnailSync(Context context) {
        if (getThumbnailImageFile().exists()) {
            log("Getting getThumbnailSync for " + getThumbnailImageFile().getAbsolutePath());
            return FileIconLoader.loadFileIconWithSize(context, getThumbnailImageFile(),
                    true, FileIconLoader.PresetSizes.SIZE_156);
        } else {
            try {
                Bitmap bit = BitmapCache.loadBitmap(thumbnailImageUrl);
                log("getThumbnailSync : " + thumbnailImageUrl + " , " + bit);
                if (bit != null) {
                    createFilesAndFolders(bit);
                }
                return bit;
            } catch (IOException ex) {
                return null;
            }

        }
    }

    public File getWorkingFolder() {
        // Spaces become underscores, so "Funny Cats" maps to the folder Funny_Cats.
        return new File(FbbFileSystem.getClipArtsDir().getAbsolutePath(), displayName.replace(" ", "_"));
    }

    /**
     * Counts every entry in the folder, including icon.png. Caching a thumbnail creates the folder
     * with that one file, so for numberOfItems 20 it stays false until extraction adds at least 19
     * more entries.
     */
    public boolean isDownloaded() {
        return getWorkingFolder().exists() && getWorkingFolder().list().length >= numberOfItems;
    }

    /**
     * Appends to the existing list rather than replacing it, adding one clip art per file that the
     * name filter accepts.
     */
    public void loadClipArtsFromDisk() {
        if (clipArts == null) {
            clipArts = new ArrayList<BEClipArt>();
        }
        for (String temp : getWorkingFolder().list(new ClipArtNameFilter())) {
            clipArts.add(new BEClipArt(temp, this));
        }
    }

    @Override
    public String toString() {
        return id + " --- " + displayName +
                " --  -- " + archiveToDownloadUrl + " ,, " + numberOfItems +
                " ,, " + sizeOfArchiveFile;
    }

    public class ClipArtNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Accepts names that contain ".mtmi" anywhere, not only as a suffix.
            return name != null && name.contains(".mtmi");
        }
    }

    /**
     * Callbacks for downloadArchiveFromServerAndExtract; a run ends in either one success or one
     * error, after any number of progress updates.
     */
    public static interface DownloadAndExtractArchiveListener {

        public void onDownloadAndExtractArchiveSuccess();

        public void onDownloadAndExtractArchiveProgress(int value);

        public void onDownloadAndExtractArchiveError(String error);
    }


}
