/*
 * Models a downloadable image built from a JSON record with nested original and thumbnail
 * descriptors, and writes that record back out through toJsonObject and from. Bitmaps are looked
 * up in a fixed order: the public saved copy, then the private working copy, then the network
 * through BitmapCache. A network fetch of the original also writes the private copy.
 * saveToDiskAsPublic re-encodes the private copy as JPEG into the saved-memes folder, stores the
 * JSON under a preference key derived from that file's name, and stamps EXIF tags. The async
 * loaders run the sync loaders on the thread pool and report to a callback unless cancelled.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.image.BitmapCache;
import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.Orientation;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class BETaggedImage {

    /**
     * Raw descriptors are kept as received so toJsonObject can write them back unchanged; each is
     * assigned only after its "url" key was read.
     */
    public JSONObject originalImageJson;
    public JSONObject thumbnailImageJson;

    public String uniqueId;
    public String keywords;
    public Orientation imageOrientation;
    public Dimensions imageSize;
    public BETaggedImageCategory category;
    public BETaggedImagePerson person;
    public long id;

    /**
     * Absolute URLs, built by prefixing FbbApi.baseUrlPort80 to the descriptor's relative "url"
     * value.
     */
    private String originalImageUrl;
    private String thumbnailImageUrl;

    public BETaggedImage(
            long id, String uniqueId, BETaggedImageCategory category, BETaggedImagePerson person, String keywords, JSONObject originalImageJson, JSONObject thumbnailImageJson) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.keywords = keywords;
        this.category = category;
        this.person = person;

        // If the original descriptor lacks a key, the exception also skips thumbnail parsing, and
        // it is swallowed, so a constructed image can have null URLs, orientation, size or
        // thumbnail descriptor.
        try {
            parseOriginalImageJson(originalImageJson);
            parseThumbnailImageJson(thumbnailImageJson);
        }
        catch (JSONException e) {
        }
    }

    private void parseOriginalImageJson(JSONObject originalImageJson) throws JSONException {
        this.originalImageUrl = FbbApi.baseUrlPort80 + originalImageJson.getString("url");
        this.originalImageJson = originalImageJson;

        // Orientation and size come only from the original descriptor; the thumbnail descriptor is
        // never consulted for them.
        this.imageOrientation = Orientation.from(originalImageJson.getString("orientation"));
        this.imageSize = Dimensions.fromJson(originalImageJson);
    }

    private void parseThumbnailImageJson(JSONObject thumbnailImageJson) throws JSONException {
        this.thumbnailImageUrl = FbbApi.baseUrlPort80 + thumbnailImageJson.getString("url");
        this.thumbnailImageJson = thumbnailImageJson;
    }


    public static void log(String msg) {
        AppUtils.logEvent("TaggedImage", msg);
    }


    /**
     * Writes the same keys that from() reads, so from(toJsonObject()) rebuilds an image equal by
     * id; category and person must be non-null here.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject taggedImageJson = new JSONObject();

        taggedImageJson.put("id", id);
        taggedImageJson.put("uniqueId", uniqueId);
        taggedImageJson.put("category", this.category.toJsonObject());
        taggedImageJson.put("person", this.person.toJsonObject());
        taggedImageJson.put("keywords", keywords);
        taggedImageJson.put("originalImage", originalImageJson);
        taggedImageJson.put("thumbnailImage", thumbnailImageJson);

        return taggedImageJson;
    }

    /**
     * Every key is read with a strict getter, so a missing id, uniqueId, category, person,
     * keywords or descriptor throws JSONException here instead of being swallowed by the
     * constructor.
     */
    public static BETaggedImage from(JSONObject jsonObject) throws JSONException {
        return new BETaggedImage(jsonObject.getLong("id"), jsonObject.getString("uniqueId"), BETaggedImageCategory.from(jsonObject.getJSONObject("category")),
                BETaggedImagePerson.from(jsonObject.getJSONObject("person")), jsonObject.getString("keywords"),jsonObject.getJSONObject("originalImage"), jsonObject.getJSONObject("thumbnailImage"));
    }



    public String getThumbnailUrl() {
        return thumbnailImageUrl;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * The name varies only by id in hex, e.g. id 255 gives "ff-Troll_Meme_Images_android.jpg", so
     * two images with the same id share one public file.
     */
    public File getSavedPublicImageFile() {
        return new File(FbbFileSystem.getSavedMemeImagesDir(), Long.toHexString(id) + "-Troll_Meme_Images_android.jpg");
    }

    @Override
    public String toString() {
        return id + " ,, " + uniqueId;
    }

    public BETaggedImageCategory getCategory() {
        return category;
    }

    public File getWorkingFolder() {
        return FbbFileSystem.getTaggedImagesDir();
    }

    /**
     * Equal to another image with the same id, to a String equal to uniqueId, and otherwise only
     * to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BETaggedImage) {
            BETaggedImage toCompareImg = (BETaggedImage)o;
            return toCompareImg.getId() == this.id;
        }
        else if (o instanceof String) {
            return this.uniqueId.equals(o);
        }
        else {
            return super.equals(o);
        }
    }

    public boolean isDownloaded() {
        File photoFile = getOriginalImageFile();
        return photoFile.exists();
    }

    public boolean isSavedToDiskAsPublic() {
        File image = getSavedPublicImageFile();
        return image.exists();
    }

    public void removeFromDiskAsPublic() {
        File image = getSavedPublicImageFile();

        if (image.exists()) {
            //noinspection ResultOfMethodCallIgnored
            image.delete();
        }
    }

    /**
     * The key is "TI_" plus the public file name, e.g. "TI_ff-Troll_Meme_Images_android.jpg" for
     * id 255, which isJsonSavedInCache derives the same way; a serialization failure silently
     * skips the write.
     */
    public void saveJsonToCache(Context context) {
        try {
            AppUtils.putJsonPreference(context, "TI_" + this.getSavedPublicImageFile().getName(), this.toJsonObject());
        } catch (JSONException e) {
        }
    }

    /**
     * A stored empty string counts as not cached, the same as a missing key.
     */
    public boolean isJsonSavedInCache(Context context) {
        return (!TextUtils.isEmpty(AppUtils.getStringPreference(context, "TI_"
                + this.getSavedPublicImageFile().getName(), null)));
    }

    /**
     * Returns an existing public file without rewriting it; otherwise needs the private working
     * copy, and returns null after any failure.
     */
    public File saveToDiskAsPublic(Context context) {
        File image = getSavedPublicImageFile();

        if (image.exists()) {
            return image;
        }

        try {
            // Because the private copy must already exist, this never starts a download;
            // getOriginalImageSync below then decodes that file through the SIZE_768 preset.
            if(!getOriginalImageFile().exists()){
                throw new Exception("Failed to download Original Image");
            }

            FileOutputStream fileOutput;
            Bitmap originalImage = getOriginalImageSync(context);


            // The folder must exist before FileOutputStream opens the path.
            FbbFileSystem.getSavedMemeImagesDir().mkdirs();
            fileOutput = new FileOutputStream(image.getAbsolutePath());
            originalImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
            fileOutput.close();

            // The JSON is cached before the EXIF step, so an EXIF failure still leaves the file
            // and cache entry in place and the file is returned.
            saveJsonToCache(context);

            // Save info to the image
            try {
                Date currentDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

                ExifInterface myExif = new ExifInterface(image.getAbsolutePath());
                myExif.setAttribute(ExifInterface.TAG_MAKE, context.getString(R.string.dict_provider_name) + " For Android ( 5.0) " );
                myExif.setAttribute(ExifInterface.TAG_DATETIME, dateFormat.format(currentDate));
                myExif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateFormat.format(currentDate));
                myExif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateFormat.format(currentDate));

                myExif.setAttribute(ExifInterface.TAG_IMAGE_UNIQUE_ID, "mtmi_" + this.uniqueId);
                myExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + originalImage.getHeight());
                myExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + originalImage.getWidth());
                // Only portrait images get orientation 1, the EXIF value for normal; other
                // orientations get no orientation tag from this code.
                if (getImageOrientation() == Orientation.PORTRAIT) {
                    myExif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
                }

                myExif.saveAttributes();
            }catch(Exception e){
                // EXIF errors are logged only and do not change the result.
                log("Error saving exif attributes " + e);
            }

            return image;

        } catch (Exception e) {
            log("Error in saveToDiskAsPublic : " + e);
            return null;
        }
    }

    public Dimensions getImageSize() {
        return imageSize;
    }

    /**
     * The private copy lives in the tagged-images folder under a name FileIconLoader derives from
     * uniqueId plus ".jpg"; createFilesAndFolders writes PNG data to it.
     */
    public File getOriginalImageFile() {
        return new File(getWorkingFolder(), FileIconLoader.getCacheFileName(getUniqueId() + ".jpg"));
    }

    public JSONObject getOriginalImageJsonObject() {
        return originalImageJson;
    }

    public JSONObject getThumbnailImageJsonObject() {
        return thumbnailImageJson;
    }

    /**
     * IO errors are ignored, so callers cannot tell whether the private copy was written.
     */
    public void createFilesAndFolders(Bitmap img) {
        try {
            this.getWorkingFolder().mkdirs();

            FileOutputStream fileOutput;

            fileOutput = new FileOutputStream(this.getOriginalImageFile().getAbsolutePath());
            img.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
            fileOutput.close();

        } catch (IOException e) {
        }
    }
    /**
     * Local files are decoded through the SIZE_156 preset; a bitmap fetched from the thumbnail URL
     * is returned but not saved.
     */
    public Bitmap getThumbnailSync(Context context) {
        if (getSavedPublicImageFile().exists()) {
            log("Getting getThumbnailSync for " + getSavedPublicImageFile().getAbsolutePath());
            return FileIconLoader.loadFileIconWithSize(context, getSavedPublicImageFile(), true, FileIconLoader.PresetSizes.SIZE_156);
        }

        if(getOriginalImageFile().exists()){
            log("Getting getThumbnailSync for " + getOriginalImageFile().getAbsolutePath());
            return FileIconLoader.loadFileIconWithSize(context, getOriginalImageFile(), true, FileIconLoader.PresetSizes.SIZE_156);
        }

        try {
            return BitmapCache.loadBitmap(getThumbnailUrl());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same lookup order with the SIZE_768 preset; a downloaded original is saved as the private
     * copy so later calls and saveToDiskAsPublic find it locally.
     */
    public Bitmap getOriginalImageSync(Context context) {
        if (getSavedPublicImageFile().exists()) {
            log("Getting getThumbnailSync for " + getSavedPublicImageFile().getAbsolutePath());
            return FileIconLoader.loadFileIconWithSize(context, getSavedPublicImageFile(), true, FileIconLoader.PresetSizes.SIZE_768);
        }

        if(getOriginalImageFile().exists()){
            log("Getting getOriginalImageSync for " + getOriginalImageFile().getAbsolutePath());
            return FileIconLoader.loadFileIconWithSize(context, getOriginalImageFile(), true, FileIconLoader.PresetSizes.SIZE_768);
        }

        try {
            Bitmap img = BitmapCache.loadBitmap(getOriginalImageUrl());
            // A null download is returned without writing any file.
            if(img == null){
                return img;
            }
            createFilesAndFolders(img);
            return img;

        } catch (IOException e) {
            return null;
        }
    }
    /**
     * Runs getThumbnailSync off the main thread; a null result reaches the listener as an error,
     * and a cancelled task calls neither method.
     */
    public void getThumbnailAsync(final Context context, final FileIconLoader.IconLoadingCallback listener) {

        new ExecutorAsyncTask<String, String, Bitmap>() {
            @Override
            public void cancelAsyncTask(boolean mayInterruptIfRunning) {
                cancel(true);
            }

            @Override
            public Bitmap doInBackground(String... params) {
                return getThumbnailSync(context);
            }

            @Override
            public void onPostExecute(Bitmap result) {
                if (!isCancelled()) {
                    if(result != null){
                        listener.onFileIconLoadingComplete(result);
                    }
                    else {
                        listener.onFileIconLoadingError();
                    }
                }
            }

            @Override
            public Executor getPreferredExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }


        }.executeOnPreferredExecutor();
    }

    /**
     * Same as getThumbnailAsync but for getOriginalImageSync, so it can download and save the
     * original in the background.
     */
    public void getOriginalImageAsync(final Context context, final FileIconLoader.IconLoadingCallback listener) {

        new ExecutorAsyncTask<String, String, Bitmap>() {
            @Override
            public void cancelAsyncTask(boolean mayInterruptIfRunning) {
                cancel(true);
            }

            @Override
            public Bitmap doInBackground(String... params) {
                return getOriginalImageSync(context);
            }

            @Override
            public void onPostExecute(Bitmap result) {
                if (!isCancelled()) {
                    if(result != null){
                        listener.onFileIconLoadingComplete(result);
                    }
                    else {
                        listener.onFileIconLoadingError();
                    }
                }
            }

            @Override
            public Executor getPreferredExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }


        }.executeOnPreferredExecutor();
    }


    /**
     * Falls back to the public file path even when that file does not exist, so callers must check
     * exists().
     */
    public File getAvailableFullSizeImageFile(){
        File workingFile = getOriginalImageFile();

        if(!workingFile.exists()){
            return getSavedPublicImageFile();
        }
        return workingFile;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public Orientation getImageOrientation(){
        return imageOrientation;
    }

    public long getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public BETaggedImagePerson getPerson() {
        return person;
    }

    /**
     * Returns 0 when "size" is absent, JSON null or not readable as a long.
     */
    public long getFileSizeInBytes() {
        if (originalImageJson != null && originalImageJson.has("size") && !originalImageJson.isNull("size")) {
            try {
                return originalImageJson.getLong("size");
            } catch (JSONException ignored) { }
        }
        return 0;
    }
}
