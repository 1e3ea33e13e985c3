/*
 * Produces thumbnail bitmaps for files on disk: images, MP3s with embedded art, videos and APK
 * icons, with a bundled per-extension icon for every other extension. loadIcon is the hub; it
 * branches on the lowercased extension and, depending on the branch, checks the named in-memory
 * caches in the static bitmapCache, thumbnails kept through FbbFileSystem and MediaStore before
 * decoding the file itself. As a task, doInBackground calls loadIcon with the first execute
 * parameter as the cache name and may rotate JPEGs by their EXIF orientation; onPostExecute then
 * reports success or error to the callback. The caches, the unreadable-file list and the preset
 * sizes are static, so every caller shares them, and configurePresetSizes changes which object
 * counts as the default size.
 */
package com.norrovan.boilerplate.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.NetworkErrorHandler;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEExportedEditorImage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A one-shot loader for a single file: the file, target size and strategy are fixed by the
 * constructor, and the only execute argument read is an optional cache name.
 */
public class FileIconLoader extends ExecutorAsyncTask<String, Integer, Bitmap> {

    /**
     * Files with this extension are decoded in loadIcon's image branch, and getCacheFileName gives
     * names with this extension.
     */
    public static final String CACHE_EXTENSION = "mtmi";

    /**
     * Absolute paths of MP3s that had no embedded picture, so loadEmbeddedPicture skips them at
     * once on later calls; it grows for the life of the process and is never cleared here.
     */
    public static List<String> unreadableFiles = new ArrayList<>();

    private File file;

    private Context context;

    /**
     * Holds the object returned by defaultSize() when the loader is built, which is what lets
     * loadIcon treat it as the default size as long as configurePresetSizes has not replaced that
     * object since.
     */
    private Dimensions targetSize = defaultSize();

    private IconLoadingCallback callback;

    /**
     * True makes image files decode straight from disk and videos use ThumbnailUtils; false asks
     * MediaStore first.
     */
    private boolean useThumbnailUtils;

    /**
     * Uses MediaStore and the default size; that size is read at construction, so a later
     * configurePresetSizes call does not change it.
     */
    public FileIconLoader(Context context, File file, IconLoadingCallback callback) {
        this.file = file;
        this.context = context;
        this.callback = callback;
        this.useThumbnailUtils = false;
        this.targetSize = defaultSize();
    }

    public FileIconLoader(Context context, File file, IconLoadingCallback callback, boolean useThumbnailUtils) {
        this.file = file;
        this.context = context;
        this.callback = callback;
        this.useThumbnailUtils = useThumbnailUtils;
        this.targetSize = defaultSize();
    }

    /**
     * A caller-supplied targetSize is compared by identity in loadIcon, so an equal but separate
     * Dimensions object is not cached as a default-size icon.
     */
    public FileIconLoader(Context context, File file, IconLoadingCallback callback, boolean useThumbnailUtils, Dimensions targetSize) {
        this.file = file;
        this.context = context;
        this.callback = callback;
        this.useThumbnailUtils = useThumbnailUtils;
        this.targetSize = targetSize;
    }

    /**
     * Only the extension is checked; the file's content and existence are not.
     */
    public static boolean isMediaFile(File file) {
        String ext = AppUtils.getFileExtension(file);
        return isSupportedExtension(ext);
    }

    /**
     * Comparison is case-insensitive through the English locale, so "JPG" and "Mp4" pass; null
     * yields false. "mov" passes here but has no case in loadIcon, so it gets the bundled type
     * icon instead of a frame.
     */
    public static boolean isSupportedExtension(String ext) {
        if (ext == null) return false;
        ext = ext.toLowerCase(AppUtils.getEnglishLocale());
        switch (ext) {
            case "jpg":
            case "png":
            case "avi":
            case "mkv":
            case "mp4":
            case "mp3":
            case "jpeg":
            case "gif":
            case "3gp":
            case "mpg":
            case "mov":
            case "apk":
                return true;
            default:
                return false;
        }
    }

    /**
     * The fields are mutable and configurePresetSizes overwrites six of them, so a field's name
     * does not promise its pixel size; SIZE_200, SIZE_300, SIZE_400 and the two _ALT fields are
     * never reassigned here.
     */
    public static class PresetSizes {
        public static Dimensions SIZE_256 = new Dimensions(256, 256);

        public static Dimensions SIZE_512 = new Dimensions(512, 512);
        public static Dimensions SIZE_768 = new Dimensions(768, 768);
        public static Dimensions SIZE_156 = new Dimensions(156, 156);

        public static Dimensions SIZE_384 = new Dimensions(384, 384);

        public static Dimensions SIZE_200 = new Dimensions(200, 200);

        public static Dimensions SIZE_300 = new Dimensions(300, 300);
        public static Dimensions SIZE_400 = new Dimensions(400, 400);

        public static Dimensions SIZE_512_ALT = new Dimensions(512, 512);
        public static Dimensions SIZE_768_ALT = new Dimensions(768, 768);

        public static Dimensions SIZE_896 = new Dimensions(896, 896);
    }

    /**
     * Replaces the preset objects according to the device's performance type; any other type
     * leaves the current values. Because new objects are assigned, call this before loaders are
     * built, or sizes captured earlier will no longer be identical to defaultSize(). For example,
     * on EXCELLENT the default SIZE_256 stays 256x256, while SIZE_512 becomes 896x896.
     */
    public static void configurePresetSizes(Context context) {
        switch (MyKeyboardApplication.getCurrentPhonePerformanceType()) {
            case DOUBLE_EXCELLENT:
            case EXCELLENT:
                PresetSizes.SIZE_256 = new Dimensions(256, 256);
                PresetSizes.SIZE_156 = new Dimensions(300, 300);
                PresetSizes.SIZE_384 = new Dimensions(512, 512);
                PresetSizes.SIZE_512 = new Dimensions(896, 896);
                PresetSizes.SIZE_768 = new Dimensions(1280, 1280);
                PresetSizes.SIZE_896 = new Dimensions(1408, 1408);
                break;
            case VERY_GOOD:
                PresetSizes.SIZE_256 = new Dimensions(250, 250);
                PresetSizes.SIZE_156 = new Dimensions(250, 250);
                PresetSizes.SIZE_384 = new Dimensions(512, 512);
                PresetSizes.SIZE_512 = new Dimensions(768, 768);
                PresetSizes.SIZE_768 = new Dimensions(1024, 1024);
                PresetSizes.SIZE_896 = new Dimensions(1280, 1280);
                break;
            case GOOD:
                PresetSizes.SIZE_256 = new Dimensions(200, 200);
                PresetSizes.SIZE_156 = new Dimensions(200, 200);
                PresetSizes.SIZE_384 = new Dimensions(384, 384);
                PresetSizes.SIZE_512 = new Dimensions(512, 512);
                PresetSizes.SIZE_768 = new Dimensions(768, 768);
                PresetSizes.SIZE_896 = new Dimensions(896, 896);
                break;
            case NORMAL:
                PresetSizes.SIZE_256 = new Dimensions(120, 120);
                PresetSizes.SIZE_156 = new Dimensions(156, 156);
                PresetSizes.SIZE_384 = new Dimensions(300, 300);
                PresetSizes.SIZE_512 = new Dimensions(448, 448);
                PresetSizes.SIZE_768 = new Dimensions(576, 576);
                PresetSizes.SIZE_896 = new Dimensions(768, 768);
                break;
        }
    }

    private static void logDebug(String... parts) {
        AppUtils.logEvent("FileIconLoader", parts);
    }

    /**
     * Scales by the smaller of the two ratios so the whole bitmap fits inside dim, keeping its
     * aspect ratio. For example, 1000x500 into 256x256 gives ratios 0.256 and 0.512, so the scale
     * is 0.256 and the result is 256x128. A null dim means the current default size.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, @Nullable Dimensions dim) {
        if (dim == null) {
            dim = defaultSize();
        }

        int width = dim.getWidth();
        int height = dim.getHeight();
        double scaleW = dim.getWidth() * 1.0 / bitmap.getWidth();
        double scaleH = dim.getHeight() * 1.0 / bitmap.getHeight();

        logDebug("New R : " + scaleW + "," + scaleH + " -- " + Math.min(scaleW, scaleH));

        double scale = Math.min(scaleW, scaleH);

        int newW = new Double(bitmap.getWidth() * scale).intValue();
        int newH = new Double(bitmap.getHeight() * scale).intValue();

        // A very thin source can truncate to zero, e.g. 5000x2 into 256x256 gives scale 0.0512 and
        // height 0; that is reported and the unscaled original is returned rather than asking
        // ThumbnailUtils for an empty size.
        if (newW == 0 || newH == 0) {
            NetworkErrorHandler.reportNonNetworkException(null, new Exception("width and height must be > 0 in resizeBitmapToPreferredSize "),
                    "Desired :- " + width + " , " + height + " ===  scale :- " + scaleW + "," + scaleH + " ===  New : - " + newW + "," + newH
            );
            logDebug("Not resizing the thumbnail. returning original bitmap");
            return bitmap;
        }

        logDebug("Resizing from : " + bitmap.getWidth() + "," + bitmap.getHeight() +
                " => " + newW + "," + newH + " - for " + dim);

        // Because newW and newH already keep the source aspect ratio, the centre crop done by
        // extractThumbnail removes at most a rounding pixel.
        return ThumbnailUtils.extractThumbnail(bitmap, newW, newH);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Passing the rotation matrix with filtering creates a new bitmap whose width and height
        // swap for 90 and 270 degrees; the input is left for the caller to recycle.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmapTo512(Bitmap bitmap) {
        // Stretches to exactly 512x512 without filtering, ignoring the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, 512, 512, false);
    }

    public static void putInCache(String cacheName, String key, Bitmap bitmap) {
        // Creates the named cache on first use; an existing entry with the same key is replaced
        // without being recycled.
        getOrCreateCache(cacheName).put(key, bitmap);
    }

    public static String getCacheFileName(String originalFilename) {
        // Replaces only the final extension, so "clip.mp4" becomes "clip.mtmi".
        return AppUtils.stripExtension(originalFilename) + "." + CACHE_EXTENSION;
    }

    /**
     * Recycles and removes every bitmap in the named cache, leaving the empty map in bitmapCache.
     * Keys are copied to an array first so removing entries does not disturb iteration over the
     * live key set. Failures on single entries are swallowed so one bad bitmap does not stop the
     * rest. A null name does nothing.
     */
    public static void clearCache(String cacheName) {
        if (cacheName != null) {
            final LinkedHashMap<String, Bitmap> cache = getOrCreateCache(cacheName);
            Set<String> keySet = cache.keySet();
            String[] keys = keySet.toArray(new String[keySet.size()]);
            for (String key : keys) {
                try {
                    if (cache.get(key) != null && !cache.get(key).isRecycled()) {
                        cache.get(key).recycle();
                    }
                    cache.remove(key);
                } catch (Error | Exception ignored) {
                }
            }
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one; the GC request runs one second later.
            new Handler().postDelayed(new GcRunnable(), 1000);
        }
    }

    /**
     * Only the three plain rotations are mapped; normal, undefined and the mirrored or transposed
     * orientations all give 0, so they are not rotated.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Maps a cache name to its own key-to-bitmap map; keys are file paths for image icons and
     * extensions for type icons. Insertion order decides which cache findCachedBitmap checks
     * first.
     */
    static public LinkedHashMap<String, LinkedHashMap<String, Bitmap>> bitmapCache = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();

    /**
     * Used when no cache name is given: the first cache, in insertion order, that holds the key
     * decides the result. A recycled entry is removed and null is returned without looking in
     * later caches.
     */
    public static Bitmap findCachedBitmap(String filename) {
        for (LinkedHashMap<String, Bitmap> bitmaps : bitmapCache.values()) {
            if (bitmaps.containsKey(filename)) {
                Bitmap bitmap = bitmaps.get(filename);
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmaps.remove(filename);
                    return null;
                }
                return bitmap;
            }
        }

        return null;
    }

    /**
     * A recycled bitmap is dropped from the cache and reported as a miss so callers never receive
     * one; a key stored with a null value also returns null.
     */
    public static Bitmap getCachedBitmap(String cacheName, String key) {
        if (cacheName == null) {
            return findCachedBitmap(key);
        }

        LinkedHashMap<String, Bitmap> cache = getOrCreateCache(cacheName);
        if (cache.containsKey(key)) {
            Bitmap bitmap = cache.get(key);
            if (bitmap != null && bitmap.isRecycled()) {
                cache.remove(key);
                return null;
            }
            return bitmap;
        }

        return null;
    }

    public static Bitmap loadEditorImageIcon(Context context, BEExportedEditorImage item) {
        // Editor images always decode from the file (the true flag) at SIZE_384 in ARGB, and are
        // routed through the image branch by passing "jpg" as the extension, whatever the file's
        // real one is.
        return loadIcon(context, item.getOriginalImageFile(), true, null, PresetSizes.SIZE_384, "jpg", true);
    }

    public static Bitmap loadEditorImageIconWithSize(Context context, BEExportedEditorImage item, Dimensions targetSize) {
        return loadIcon(context, item.getOriginalImageFile(), true, null, targetSize, "jpg", true);
    }

    public static Bitmap loadFileIcon(Context context, File file, boolean forceUseThumbnailUtils) {
        // Uses the default size, so image results can be cached and video results can be saved as
        // file thumbnails.
        return loadIcon(context, file, forceUseThumbnailUtils, null, defaultSize(), AppUtils.getFileExtension(file).toLowerCase(AppUtils.getEnglishLocale()), true);
    }

    public static Bitmap loadFileIconWithSize(Context context, File file, boolean forceUseThumbnailUtils, Dimensions targetSize) {
        return loadIcon(context, file, forceUseThumbnailUtils, null, targetSize, AppUtils.getFileExtension(file).toLowerCase(AppUtils.getEnglishLocale()), true);
    }

    /**
     * asArgb false makes image decodes use RGB_565, which takes half the memory per pixel and has
     * no alpha.
     */
    public static Bitmap loadFileIconWithSizeAndFlag(Context context, File file, boolean forceUseThumbnailUtils, Dimensions targetSize, boolean asArgb) {
        return loadIcon(context, file, forceUseThumbnailUtils, null, targetSize, AppUtils.getFileExtension(file).toLowerCase(AppUtils.getEnglishLocale()), asArgb);
    }

    /**
     * Dispatches on the extension, which must already be lowercase since the switch is
     * case-sensitive. Each branch returns a bitmap or null, and only the asset branch puts
     * anything in the cache without checking the size. The flag below relies on identity, so only
     * the exact current default object turns on caching and FbbFileSystem thumbnails.
     */
    public static Bitmap loadIcon(Context context, File file, boolean forceUseThumbnailUtils, String cacheName, Dimensions targetSize, String extension, boolean asArgb) {
        final String filePath = file.getPath();
        // Only icons of the default size are cached
        boolean defaultSize = targetSize == defaultSize();

        // The default branch is written first but still only runs for extensions without a case;
        // every path in it returns, so it never falls into the image case.
        switch (extension) {
            default:
                try {
                    // Type icons come from the app's bundled assets named after the extension and
                    // are cached under the extension itself, not the file path, so every file of
                    // that type shares one entry.
                    Bitmap bimap = BitmapFactory.decodeStream(context.getAssets().open("file_type_icons/" + extension + ".png"));
                    if (cacheName != null) {
                        putInCache(cacheName, extension, bimap);
                    }
                    return bimap;
                } catch (IOException e2) {
                    // When there is no asset for this extension the blank icon is used; if that
                    // also fails to open, the stream stays null and that decode result is returned
                    // and cached the same way.
                    InputStream ims = null;
                    try {
                        ims = context.getAssets().open("file_type_icons/_blank.png");
                    } catch (IOException e) {
                    }
                    Bitmap bimap = BitmapFactory.decodeStream(ims);
                    if (cacheName != null) {
                        putInCache(cacheName, extension, bimap);
                    }
                    return bimap;
                } catch (Throwable t) {
                    return null;
                }
            case "jpeg":
            case "jpg":
            case "png":
            case "gif":
            // Image files: a default-size request first checks the cache by path; on a miss the
            // bitmap comes either from a scaled decode of the file or from MediaStore's thumbnail,
            // and only default-size results are stored back.
            case CACHE_EXTENSION: {
                Bitmap bitmap = null;

                if (defaultSize) {
                    bitmap = getCachedBitmap(cacheName, filePath);

                    if (bitmap != null) {
                        return bitmap;
                    }
                }

                if (forceUseThumbnailUtils) {
                    try {
                        bitmap = decodeScaledImage(file, targetSize, asArgb);
                    } catch (Exception e) {
                        NetworkErrorHandler.reportNonNetworkException(context, e, "Image icon loader forceUseThumbnailUtils : " + forceUseThumbnailUtils);
                        bitmap = null;
                    }
                } else {
                    try {
                        // MediaStore only knows indexed files, so an unindexed path yields null
                        // here and the method returns null instead of trying a direct decode.
                        bitmap = loadThumbnailFromMediaStore(context.getContentResolver(), filePath, targetSize);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }

                if (bitmap == null) return null;

                if (defaultSize && cacheName != null) {
                    putInCache(cacheName, filePath, bitmap);
                }
                return bitmap;
            }
            // MP3s only use their embedded cover art; any failure, or a file without art, gives
            // null so the task reports an error. cacheName is passed along but no in-memory cache
            // is used on this path.
            case "mp3": {
                Bitmap bitmap = null;

                try {
                    bitmap = loadEmbeddedPicture(context, file, cacheName);
                } catch (Exception e) {
                    bitmap = null;
                }

                if (bitmap == null) return null;
                return bitmap;
            }
            case "mp4":
            case "avi":
            case "mkv":
            case "3gp":
            // Videos: a default-size request first tries the stored file thumbnail; otherwise a
            // frame comes from ThumbnailUtils when forced or when AppUtils reports the file
            // hidden, else from MediaStore. New default-size results are saved for next time.
            case "mpg": {
                Bitmap bitmap = null;
                if (defaultSize) {
                    try {
                        bitmap = FbbFileSystem.loadFileThumbnail(context, file);
                        if (bitmap != null) return bitmap;
                    } catch (Exception e) {
                        NetworkErrorHandler.reportNonNetworkException(context, e, "Video icon loader forceUseThumbnailUtils : " + forceUseThumbnailUtils);
                        bitmap = null;
                    }
                }

                if (forceUseThumbnailUtils || AppUtils.isHiddenFile(file)) {
                    bitmap = createVideoThumbnail(filePath);
                } else {
                    try {
                        bitmap = loadVideoThumbnail(context.getContentResolver(), filePath);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }

                if (bitmap == null) return null;
                if (defaultSize) {
                    FbbFileSystem.saveFileThumbnail(context, file, bitmap);
                }
                return bitmap;
            }
            // Any exception while reading the APK, such as a null package info for an archive that
            // cannot be parsed, falls to loadFallbackIcon, which returns null.
            case "apk": {
                try {
                    Bitmap bitmap = loadApkIcon(context, file, null);
                    if (bitmap != null) {
                        return bitmap;
                    }
                    return loadFallbackIcon(context, file);
                } catch (Exception e) {
                    return loadFallbackIcon(context, file);
                }
            }
        }
    }

    /**
     * Recreates the outer map if it was nulled, then returns the existing inner map or registers a
     * new empty one under that name, so two calls with the same name share one map.
     */
    public static LinkedHashMap<String, Bitmap> getOrCreateCache(String cacheName) {
        if (bitmapCache == null) {
            bitmapCache = new LinkedHashMap<>();
        }

        if (bitmapCache.containsKey(cacheName)) {
            return bitmapCache.get(cacheName);
        }

        LinkedHashMap<String, Bitmap> cacheMap = new LinkedHashMap<>();
        bitmapCache.put(cacheName, cacheMap);
        return cacheMap;
    }

    public static Bitmap loadFallbackIcon(Context context, File file) {
        return null;
    }

    /**
     * Returns the current SIZE_256 object itself; identity with this object is how loadIcon
     * recognises default-size requests.
     */
    private static Dimensions defaultSize() {
        return PresetSizes.SIZE_256;
    }

    /**
     * The smaller ratio lets both sides fit: 1024x768 into 256x256 gives min(0.25, 0.333) = 0.25.
     */
    public static double computeScaleFactor(int actualWidth, int actualHeight, Dimensions maxSize) {
        return Math.min(maxSize.getWidth() * 1.0 / actualWidth, maxSize.getHeight() * 1.0 / actualHeight);
    }

    public static Dimensions getScaledSizeForBitmap(Bitmap bitmap, Dimensions maxSize) {
        return getScaledSize(Dimensions.fromBitmap(bitmap), maxSize);
    }

    /**
     * Finds a divisor by repeated 0.5% steps, not by exact division, so the result fits slightly
     * inside maxSize. For 1000x500 into 256x256 the larger ratio is 3.906; sampleSize grows by
     * 1.005 for 274 steps to about 3.922, giving 254x127.
     */
    public static Dimensions getScaledSize(Dimensions current, Dimensions maxSize) {
        float desiredWidth = maxSize.getWidth();
        float desiredHeight = maxSize.getHeight();

        logDebug("getScaledSizeForBitmap : maxSize :  " + maxSize);
        logDebug("getScaledSizeForBitmap : current :  " + current);

        float widthRatio = current.getWidth() * 1.0f / desiredWidth;
        float heightRatio = current.getHeight() * 1.0f / desiredHeight;

        float scale = Math.max(widthRatio, heightRatio);

        logDebug("getScaledSizeForBitmap : scale :  " + widthRatio + "," + heightRatio + "  => " + scale);

        float stepInc = 1.005f;
        float inverseStepInc = 1.000f;

        float sampleSize = 1;

        if (scale <= 1.0f) {
            scale = Math.max(widthRatio, heightRatio);
            logDebug("getScaledSizeForBitmap changing scale :  " + widthRatio + "," + heightRatio + "  => " + scale);
        }

        // Approach the scale in 0.5% steps, shrinking or growing the sample size accordingly
        if (scale > 1) {
            while (sampleSize < scale) {
                sampleSize = sampleSize * stepInc;
            }
        } else {
            while (scale < 1) {
                scale = scale * stepInc;
                inverseStepInc = inverseStepInc / stepInc;
            }
            sampleSize = inverseStepInc * stepInc;
        }

        logDebug("sampleSize :  " + sampleSize);

        int newWidth = (int) (current.getWidth() / sampleSize);
        int newHeight = (int) (current.getHeight() / sampleSize);

        return new Dimensions(newWidth, newHeight);
    }

    /**
     * Reads only the header with inJustDecodeBounds, so no pixels are allocated; the returned
     * sizes are what BitmapFactory left in outWidth and outHeight, and null comes back only if an
     * exception is thrown.
     */
    public static Dimensions getImageSize(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return new Dimensions(options.outWidth, options.outHeight);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reuses a stored thumbnail when present; otherwise loads the icon from the package archive.
     * Pointing sourceDir and publicSourceDir at the file is what lets the icon resources be read
     * from an APK that is not installed. The icon is cropped to the default size and saved so the
     * next call takes the fast path.
     */
    private static Bitmap loadApkIcon(Context ctx, File apkFile, String cacheName) {
        Bitmap fileThumbnail = FbbFileSystem.loadFileThumbnail(ctx, apkFile);
        if (fileThumbnail != null) return fileThumbnail;

        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getPath(), 0);
        packageInfo.applicationInfo.sourceDir = apkFile.getAbsolutePath();
        packageInfo.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
        Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

        if (icon != null) {
            Bitmap bitmapIcon = AppUtils.drawableToBitmap(icon, false);
            if (bitmapIcon != null) {
                bitmapIcon = ThumbnailUtils.extractThumbnail(bitmapIcon, defaultSize().getWidth(), defaultSize().getHeight());
                FbbFileSystem.saveFileThumbnail(ctx, apkFile, bitmapIcon);
                return bitmapIcon;
            }
        }
        return null;
    }

    /**
     * Looks up the image's MediaStore row by its data path and asks for the MINI_KIND thumbnail.
     * The sample size doubles while it is below the smaller of 512/width and 384/height: a 256x256
     * target gives min(2, 1.5) = 1.5 and so 2, while a 512x512 target gives 0.75 and keeps 1. A
     * null dim uses 2.
     */
    private static Bitmap loadThumbnailFromMediaStore(ContentResolver cr, String file, Dimensions dim) throws Exception {
        String[] projection = new String[]{MediaStore.Images.Media._ID};

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + "=?", new String[]{file}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (dim == null) {
                opt.inSampleSize = 2;
            } else {
                int sampleSize = 1;
                int width = dim.getWidth(), height = dim.getHeight();
                float maxWidth = 512, maxHeight = 384;

                while (sampleSize < Math.min(maxWidth / width, maxHeight / height)) {
                    sampleSize *= 2;
                }
                opt.inSampleSize = sampleSize;
            }
            return MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, MediaStore.Images.Thumbnails.MINI_KIND, opt);
        }

        cursor.close();
        return null;
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes with a power-of-two sample
     * size that grows while it is below the smaller of the two ratios. For 4000x3000 into 256x256
     * the smaller ratio is 11.7, so sizes 1, 2, 4, 8 and 16 are tried and 16 decodes at 250x187.
     */
    private static Bitmap decodeScaledImage(File file, Dimensions dim, boolean useArgb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int targetW = dim.getWidth();
        int targetH = dim.getHeight();

        int sampleSize = 1;
        while (sampleSize < Math.min((float) options.outWidth / targetW, (float) options.outHeight / targetH)) {
            sampleSize = sampleSize * 2;
        }

        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;

        options.inPreferredConfig = useArgb ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Decodes at full resolution with default options, so large images can take much memory.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Order matters: the unreadable list is checked first, then the stored thumbnail, and only
     * then is the file opened with MediaMetadataRetriever. A missing picture marks the path
     * unreadable so later calls skip the retriever.
     */
    private static Bitmap loadEmbeddedPicture(Context ctx, File mp3File, String cacheName) throws Exception {
        if (unreadableFiles.contains(mp3File.getAbsolutePath())) {
            return null;
        }

        Bitmap fileThumbnail = FbbFileSystem.loadFileThumbnail(ctx, mp3File);
        if (fileThumbnail != null) return fileThumbnail;

        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        metaRetriver.setDataSource(mp3File.getAbsolutePath());

        byte[] art = metaRetriver.getEmbeddedPicture();

        if (art == null) {
            unreadableFiles.add(mp3File.getAbsolutePath());
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(art, 0, art.length, options);

        int sampleSize = 1;
        // Same power-of-two rule as decodeScaledImage, always against the default size; e.g.
        // 1000x1000 art with a 256x256 default gives ratio 3.9 and sample size 4, so the decode is
        // 250x250.
        while (sampleSize < Math.min((float) options.outWidth / defaultSize().getWidth(), (float) options.outHeight / defaultSize().getHeight())) {
            sampleSize = sampleSize * 2;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        fileThumbnail = BitmapFactory.decodeByteArray(art, 0, art.length, options);

        if (fileThumbnail != null) {
            FbbFileSystem.saveFileThumbnail(ctx, mp3File, fileThumbnail);
        }
        return fileThumbnail;
    }

    /**
     * Mirrors the image lookup for videos, but always uses sample size 2, halving each side of the
     * MINI_KIND thumbnail.
     */
    private static Bitmap loadVideoThumbnail(ContentResolver cr, String file) throws Exception {
        String[] projection = new String[]{MediaStore.Video.Media._ID};

        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.DATA + "=?", new String[]{file}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            cursor.close();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 2;
            return MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, opt);
        }

        cursor.close();
        return null;
    }

    private static Bitmap createVideoThumbnail(String videoFile) {
        return ThumbnailUtils.createVideoThumbnail(videoFile, 1);
    }

    /**
     * Requests garbage collection and finalization after clearCache recycled bitmaps; any error is
     * ignored as this is only a hint to the runtime.
     */
    public static class GcRunnable implements Runnable {
        @Override
        public void run() {
            try {
                System.gc();
                System.runFinalization();
            } catch (Error | Exception ignored) {
            }
        }
    }

    @Override
    public Executor getPreferredExecutor() {
        // Every instance runs on the shared AsyncTaskExecutors.serialExecutor, not on an executor
        // chosen per task.
        return AsyncTaskExecutors.serialExecutor;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void cancelAsyncTask(boolean mayInterruptIfRunning) {
        // Only a task that has not finished is cancelled; isCancelled is then checked at the start
        // of doInBackground and in onPostExecute.
        if (getStatus() != AsyncTask.Status.FINISHED)
            cancel(mayInterruptIfRunning);
    }

    @Override
    public Bitmap doInBackground(String... params) {
        // A task cancelled before it starts does no I/O and returns null.
        if (isCancelled()) return null;

        String cacheName = null;

        if (params != null && params.length > 0) {
            cacheName = params[0];
        }

        // Error is caught apart from Exception so an OutOfMemoryError during decoding is logged
        // and turned into a null result, which onPostExecute reports as an error.
        try {
            // The extension is lowercased so "JPG" reaches loadIcon's image branch.
            Bitmap origBitmap = loadIcon(context, file, useThumbnailUtils, cacheName, targetSize, AppUtils.getFileExtension(file).toLowerCase(AppUtils.getEnglishLocale()), true);

            if (origBitmap == null) return origBitmap;

            // Rotation is opt-in: it happens only when the callback implements
            // ExifRotationCallback and shallDoExifRotate returns true; otherwise the bitmap is
            // returned as loaded.
            if (!(callback instanceof ExifRotationCallback) || !((ExifRotationCallback) callback).shallDoExifRotate()) {
                return origBitmap;
            }

            try {
                logDebug("Checking orientation : " + file.getAbsolutePath());
                // Only JPEG files are read for EXIF orientation; PNG, GIF and other types are
                // never rotated.
                if (AppUtils.getFileExtension(file).equalsIgnoreCase("jpg") ||
                        AppUtils.getFileExtension(file).equalsIgnoreCase("jpeg")) {
                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    int rotationInDegrees = FileIconLoader.exifOrientationToDegrees(orientation);

                    logDebug("rotationInDegrees: " + rotationInDegrees);

                    // After a rotation the unrotated bitmap is recycled and replaced, so only one
                    // copy stays alive. Failures while reading EXIF or rotating are swallowed, and
                    // whatever bitmap origBitmap holds at that point is returned.
                    if (rotationInDegrees != 0) {
                        Bitmap rotatedBitmap = rotateBitmap(origBitmap, rotationInDegrees);
                        origBitmap.recycle();
                        origBitmap = rotatedBitmap;
                    }
                }
            } catch (Error | Exception e) {
            }

            return origBitmap;
        } catch (Error e) {
            logDebug(" outOfMemoryError (" + file + ") : " + e);
            return null;
        } catch (Exception e) {
            logDebug(" exception (" + file + ") : " + e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A cancelled task calls neither callback method, so a caller that cancels must not wait
        // for a result.
        if (isCancelled()) return;

        if (bitmap != null) {
            callback.onFileIconLoadingComplete(bitmap);
        } else {
            callback.onFileIconLoadingError();
        }
    }

    /**
     * Exactly one of the two methods is called per task that is not cancelled: completion with a
     * non-null bitmap, or error when loading returned null.
     */
    public interface IconLoadingCallback {

        public void onFileIconLoadingComplete(Bitmap bitmap);

        public void onFileIconLoadingError();
    }

    /**
     * Implement this instead of IconLoadingCallback to let the task rotate JPEGs by their EXIF
     * orientation before delivery.
     */
    public interface ExifRotationCallback extends IconLoadingCallback {

        boolean shallDoExifRotate();
    }
}
