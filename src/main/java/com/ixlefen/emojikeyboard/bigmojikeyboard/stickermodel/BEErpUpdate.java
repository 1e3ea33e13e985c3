/*
 * Models one server-pushed update message and turns it into a system notification. `from` parses
 * the server JSON into an instance, reading only the target field that matches the `Type`. It also
 * resolves the thumbnail URL. `getPictureAndShowNotification` fetches the thumbnail on a
 * background pool, caching it as a PNG in the updates folder, then posts a big-picture
 * notification. That notification opens `KeyboardMainActivity` carrying either the update id or
 * its timing method. `doSendActionStatusToServer` reports the update's id and type back to the
 * API, and the responses are only logged.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovan.boilerplate.media.FileIconLoader;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Dimensions;
import com.norrovan.boilerplate.utils.Orientation;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;
import app.image.BitmapCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class BEErpUpdate {

    /**
     * Intent extra key under which the notification passes this update's id, used only when the
     * timing method is DEFAULT.
     */
    public static final String INCOMING_ERP_UPDATE_ID = "INCOMING_ERP_UPDATE_ID";
    /**
     * Intent extra key carrying the timing method name instead of the id, for MORNING and EVENING
     * updates.
     */
    public static final String INCOMING_ERP_UPDATE_TIMING_METHOD = "INCOMING_ERP_UPDATE_TIMING_METHOD";
    /**
     * Local broadcast action sent when a notification for an update is about to be shown, with the
     * id under "erpUpdateId".
     */
    public static final String NEW_ERP_UPDATE_SHOWING_NOTIFICATION = "NEW_ERP_UPDATE_SHOWING_NOTIFICATION";
    public long id;
    public Type type;
    public Date maxDate;
    public String title;
    public String description;
    public String primaryActionText;

    public String appPackageNameToOpen;
    public String websiteLinkToOpen;

    /**
     * The four category and page ids default to -1 in `from`; only the one matching `type` is read
     * from JSON, so -1 means the field does not apply.
     */
    public long templateCategoryToDownloadId;
    public long clipArtCategoryToDownloadId;
    public long quoteCategoryToShowId;
    public long facebookPageToShowId;

    public long maxDateInUtcMilliseconds;
    public int minimumAppVersionCode;
    public int maximumAppVersionCode;

    public boolean isNotificationShown;

    public boolean doActionDirectly;

    /**
     * Absolute URL built by `parseThumbnailImageJson`; it stays null if the thumbnail JSON has no
     * "url" string.
     */
    public String thumbnailImageUrl;
    /**
     * `imageOrientation` and `imageSize` are only filled by `parseOriginalImageJson`, which the
     * constructor does not call.
     */
    public Orientation imageOrientation;
    public Dimensions imageSize;
    public JSONObject thumbnailImageJsonObject;

    /**
     * Chooses which extra the notification intent carries; see `postBigPictureStyleNotification`.
     */
    public TimingMethod timingMethod;

    public BEErpUpdate(long id, Type type, String title, String description, String primaryActionText,
                long templateCategoryToDownloadId, String appPackageNameToOpen, String websiteLinkToOpen,
                long clipArtCategoryToDownloadId, long quoteCategoryToShowId, long facebookPageToShowId,
                int minimumAppVersionCode, int maximumAppVersionCode,
                long maxDateInUtcMilliseconds, boolean isNotificationShown, JSONObject thumbnailImageJsonObject, TimingMethod timingMethod, boolean doActionDirectly) {

        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.primaryActionText = primaryActionText;
        this.templateCategoryToDownloadId = templateCategoryToDownloadId;

        this.appPackageNameToOpen = appPackageNameToOpen;
        this.websiteLinkToOpen = websiteLinkToOpen;
        this.clipArtCategoryToDownloadId = clipArtCategoryToDownloadId;
        this.quoteCategoryToShowId = quoteCategoryToShowId;
        this.facebookPageToShowId = facebookPageToShowId;

        this.minimumAppVersionCode = minimumAppVersionCode;
        this.maximumAppVersionCode = maximumAppVersionCode;
        this.maxDateInUtcMilliseconds = maxDateInUtcMilliseconds;
        this.isNotificationShown = isNotificationShown;
        this.doActionDirectly = doActionDirectly;
        this.timingMethod = timingMethod;
        // A thumbnail object without a "url" string is tolerated here: `thumbnailImageJsonObject`
        // is stored, the URL stays null, and construction still completes.
        try {
            parseThumbnailImageJson(thumbnailImageJsonObject);
        } catch (JSONException e) {
        }

    }

    /**
     * The common fields are required, and a missing one throws `JSONException`. For example,
     * "type": "New Clip Art Available" maps to NEW_CLIP_ART_AVAILABLE, so
     * "clipArtCategoryToDownload" becomes required too. An unrecognised type yields OTHER and
     * reads no extra field. Parsed updates always start with `isNotificationShown` false.
     */
    public static BEErpUpdate from(JSONObject jsonObject) throws JSONException {

        long id = jsonObject.getLong("id");
        Type type = Type.from(jsonObject.getString("type"));
        String title = jsonObject.getString("title");
        String description = jsonObject.getString("description");
        String primaryActionText = jsonObject.getString("primaryActionText");

        long templateCategoryToDownload = -1;
        String appPackageNameToOpen = null;
        String websiteLinkToOpen = null;
        long clipArtCategoryToDownload = -1;
        long quoteCategoryToShow = -1;
        long facebookPageToShow = -1;

        int minimumAppVersionCode = jsonObject.getInt("minimumAppVersionCode");
        int maximumAppVersionCode = jsonObject.getInt("maximumAppVersionCode");
        long maxDateInUtcMilliseconds = jsonObject.getLong("maxDateInUtcMilliseconds");

        // `getJSONObject` throws when "thumbnailImage" is absent, so the constructor never
        // receives null from this path.
        JSONObject thumbnailImageJsonObject = jsonObject.getJSONObject("thumbnailImage");
        // `optString` never returns null here, so `TimingMethod.from` is safe; an absent or
        // unknown value becomes DEFAULT.
        String timingMethodString = jsonObject.optString("timingMethod", "DEFAULT");
        TimingMethod timingMethod = TimingMethod.from(timingMethodString);
        boolean doActionDirectly = jsonObject.optBoolean("doActionDirectly", false);

        switch (type) {

            case OPEN_CUSTOM_APP_IN_PLAY_STORE: {
                appPackageNameToOpen = jsonObject.getString("appPackageNameToOpen");
            }
            break;

            case OPEN_CUSTOM_WEBSITE_IN_BROWSER: {
                websiteLinkToOpen = jsonObject.getString("websiteLinkToOpen");
            }
            break;

            case NEW_TEMPLATE_AVAILABLE: {
                templateCategoryToDownload = jsonObject.getLong("templateCategoryToDownload");
            }
            break;

            case NEW_CLIP_ART_AVAILABLE: {
                clipArtCategoryToDownload = jsonObject.getLong("clipArtCategoryToDownload");
            }
            break;

            case NEW_QUOTE_AVAILABLE: {
                quoteCategoryToShow = jsonObject.getLong("quoteCategoryToShow");
            }
            break;

            case NEW_PAGE_POST_AVAILABLE: {
                facebookPageToShow = jsonObject.getLong("facebookPageToShow");
            }
            break;
        }

        return new BEErpUpdate(id, type, title, description, primaryActionText,
                               templateCategoryToDownload,
                               appPackageNameToOpen, websiteLinkToOpen,
                               clipArtCategoryToDownload, quoteCategoryToShow, facebookPageToShow,
                               minimumAppVersionCode, maximumAppVersionCode,
                               maxDateInUtcMilliseconds, false, thumbnailImageJsonObject, timingMethod, doActionDirectly);
    }

    public static void log(String s) {
        AppUtils.logEvent("ErpUpdate", s);
    }

    /**
     * Writes the bitmap as a lossless PNG to `getOriginalImageFile`, creating the updates folder
     * first. If the file cannot be opened, nothing is written and the method returns without
     * error. The stream is closed in every case where it was opened.
     */
    public void createFilesAndFolders(Bitmap bitmap) {
        FileOutputStream outputStream = null;
        try {
            getWorkingFolder().mkdirs();
            outputStream = new FileOutputStream(getOriginalImageFile().getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException ignored) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Fire-and-forget report; `ActionStatusRequest` supplies the endpoint and payload, and its
     * callbacks only log.
     */
    public void doSendActionStatusToServer(Context context) {

        log("doSendActionStatusToServer : ");
        FbbApi.callApi(new ActionStatusRequest());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BEErpUpdate) {
            return ((BEErpUpdate) obj).getId() == getId();
        } else if (obj instanceof Long) {
            return getId() == (long) obj;
        } else {
            log("ErpUpdate equals, this should not happen");
            throw new RuntimeException("ErpUpdate equals, this should not happen" + " : " + this + ",, " + obj);
        }
    }

    public String getAppPackageNameToOpen() {
        return appPackageNameToOpen;
    }

    public long getClipArtCategoryToDownloadId() {
        return clipArtCategoryToDownloadId;
    }

    public String getDescription() {
        return this.description;
    }

    public long getFacebookPageToShowId() {
        return facebookPageToShowId;
    }

    /**
     * Cache file name per update, e.g. id 42 gives "thumb_42.png", so each update has one
     * thumbnail file.
     */
    public String getFileName() {
        return "thumb_" + this.id + ".png";
    }

    public long getId() {
        return this.id;
    }

    public Orientation getImageOrientation() {
        return imageOrientation;
    }

    public Dimensions getImageSize() {
        return imageSize;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public long getMaxDateInUtcMilliseconds() {
        return maxDateInUtcMilliseconds;
    }

    public int getMaximumAppVersionCode() {
        return maximumAppVersionCode;
    }

    public int getMinimumAppVersionCode() {
        return minimumAppVersionCode;
    }

    /**
     * Lives in the same folder that `getWorkingFolder` returns, which is why
     * `createFilesAndFolders` can create it with `mkdirs` first.
     */
    public File getOriginalImageFile() {
        return new File(FbbFileSystem.getErpUpdatesDir().getAbsolutePath(), getFileName());
    }

    /**
     * The broadcast below runs immediately, before the thumbnail task finishes. The notification
     * itself is posted later from the task's `onPostExecute`. A load failure still posts the
     * notification, using the launcher icon as the picture.
     */
    public void getPictureAndShowNotification(final Context context) {

        getThumbnailAsync(context, null, new FileIconLoader.IconLoadingCallback() {
            @Override
            public void onFileIconLoadingComplete(Bitmap bitmap) {
                postBigPictureStyleNotification(context, bitmap);
            }

            @Override
            public void onFileIconLoadingError() {
                BEErpUpdate.log("onFileIconLoadingError, showing notification without id");
                postBigPictureStyleNotification(context, null);
            }
        });

        Intent intent = new Intent(NEW_ERP_UPDATE_SHOWING_NOTIFICATION);
        intent.putExtra("erpUpdateId", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public String getPrimaryActionText() {
        return primaryActionText;
    }

    public long getQuoteCategoryToShowId() {
        return quoteCategoryToShowId;
    }

    public long getTemplateCategoryToDownloadId() {
        return templateCategoryToDownloadId;
    }

    /**
     * Runs `getThumbnailSync` on the shared thread pool and reports back in `onPostExecute`. A
     * null bitmap goes to `onFileIconLoadingError`, and a cancelled task calls neither callback,
     * so `listener` must be non-null.
     */
    public void getThumbnailAsync(final Context context, final Dimensions preferredSize, final FileIconLoader.IconLoadingCallback listener) {

        (new ExecutorAsyncTask<String, String, Bitmap>() {
            @Override
            public void cancelAsyncTask(boolean mayInterruptIfRunning) {
                cancel(true);
            }

            @Override
            public Bitmap doInBackground(String... strings) {
                return getThumbnailSync(context, preferredSize);
            }

            @Override
            public Executor getPreferredExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (!isCancelled()) {

                    if (bitmap != null) {
                        listener.onFileIconLoadingComplete(bitmap);
                    } else {
                        listener.onFileIconLoadingError();
                    }
                }
            }
        }).executeOnPreferredExecutor();
    }

    public JSONObject getThumbnailImageJsonObject() {
        return thumbnailImageJsonObject;
    }

    /**
     * Blocking: downloads the thumbnail only when no cached file exists, writes it via
     * `createFilesAndFolders`, then decodes the file at the requested size. A download
     * `IOException` returns null. A null download result writes no file but still falls through to
     * the file load.
     */
    public Bitmap getThumbnailSync(Context context, Dimensions preferredSize) {
        if (!getOriginalImageFile().exists()) {
            try {
                Bitmap bitmap = BitmapCache.loadBitmap(getThumbnailUrl());
                if (bitmap != null)
                    createFilesAndFolders(bitmap);

            } catch (IOException e) {
                return null;
            }
        }

        // No size requested means the 512 preset.
        if (preferredSize == null)
            preferredSize = FileIconLoader.PresetSizes.SIZE_512;

        log("Getting getThumbnailSync for " + getOriginalImageFile().getAbsolutePath());
        return FileIconLoader.loadFileIconWithSize(context, getOriginalImageFile(), true, preferredSize);
    }

    public String getThumbnailUrl() {
        return thumbnailImageUrl;
    }

    public TimingMethod getTimingMethod() {
        return timingMethod;
    }

    public String getTitle() {
        return this.title;
    }

    public Type getType() {
        return this.type;
    }

    public String getWebsiteLinkToOpen() {
        return websiteLinkToOpen;
    }

    public File getWorkingFolder() {
        return FbbFileSystem.getErpUpdatesDir();
    }

    public boolean isNotificationShown() {
        return isNotificationShown;
    }

    public void parseOriginalImageJson(JSONObject originalImageJsonObject) throws JSONException {
        this.imageOrientation = Orientation.from(originalImageJsonObject.getString("orientation"));
        this.imageSize = Dimensions.fromJson(originalImageJsonObject);
    }

    public void parseThumbnailImageJson(JSONObject thumbnailImageJsonObject) throws JSONException {
        this.thumbnailImageJsonObject = thumbnailImageJsonObject;
        String thumbnailUrl = thumbnailImageJsonObject.getString("url");

        // relative paths are served by the API host
        if (thumbnailUrl.startsWith("/")) {
            thumbnailImageUrl = FbbApi.baseUrlPort80 + thumbnailUrl;
        } else {
            thumbnailImageUrl = thumbnailUrl;
        }
    }

    /**
     * Builds and posts the notification; `img` may be null.
     */
    public void postBigPictureStyleNotification(final Context context, Bitmap img) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on, and the builder below posts to
        // "channel-01". Re-creating a channel with an existing id does not duplicate it, so this
        // runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelDescription = "Erp Updates";
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", channelDescription, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(context, KeyboardMainActivity.class);
        // DEFAULT updates tell the activity which update to open by id; timed updates pass only
        // the timing method name.
        if (timingMethod == TimingMethod.DEFAULT) {
            intent.putExtra(INCOMING_ERP_UPDATE_ID, getId());
        } else {
            intent.putExtra(INCOMING_ERP_UPDATE_TIMING_METHOD, timingMethod.toString());
        }

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(getTitle());
        // The summary line strips HTML markup from the description, while the collapsed text below
        // uses the raw description string.
        bigPictureStyle.setSummaryText(Html.fromHtml(getDescription()).toString());
        bigPictureStyle.bigPicture((img == null) ? AppUtils.decodeResourceBitmap(context, R.drawable.ic_launcher) : img);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel-01")
                .setContentTitle(getTitle())
                .setContentText(getDescription())
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true).setOngoing(false);

        // Wrapping the intent in a task stack gives the activity a proper back stack when launched
        // from the notification.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the latest update's id or timing method is delivered.
        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        // Fixed notification id 1: a newer update replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }

    public void setNotificationShown(boolean notificationShown) {
        isNotificationShown = notificationShown;
    }

    @Override
    public String toString() {
        // Also embedded in the exception message thrown by `equals`.
        return id + " --- " + description + " --  -- " + title + " ,, " + imageSize + " ,, " + type + " ,, " + maxDateInUtcMilliseconds;
    }

    public enum Type {
        OPEN_CUSTOM_APP_IN_PLAY_STORE,
        NEW_TEMPLATE_AVAILABLE,
        OPEN_CUSTOM_WEBSITE_IN_BROWSER,
        OTHER,
        NEW_CLIP_ART_AVAILABLE,
        NEW_QUOTE_AVAILABLE,
        NEW_PAGE_POST_AVAILABLE;

        /**
         * Input is upper-cased and matched against the space-separated display form. So
         * `from(t.toString())` returns `t` for every constant, and "new quote available" gives
         * NEW_QUOTE_AVAILABLE. Any unmatched string gives OTHER, and a null argument throws.
         */
        public static Type from(String type) {
            type = type.toUpperCase();
            switch (type) {
                case "OPEN CUSTOM APP IN PLAY STORE":
                    return OPEN_CUSTOM_APP_IN_PLAY_STORE;
                case "OPEN CUSTOM WEBSITE IN BROWSER":
                    return OPEN_CUSTOM_WEBSITE_IN_BROWSER;
                case "NEW TEMPLATE AVAILABLE":
                    return NEW_TEMPLATE_AVAILABLE;
                case "NEW CLIP ART AVAILABLE":
                    return NEW_CLIP_ART_AVAILABLE;
                case "NEW QUOTE AVAILABLE":
                    return NEW_QUOTE_AVAILABLE;
                case "NEW PAGE POST AVAILABLE":
                    return NEW_PAGE_POST_AVAILABLE;
            }

            return OTHER;
        }

        @Override
        public String toString() {
            switch (this) {
                case OPEN_CUSTOM_APP_IN_PLAY_STORE:
                    return "Open Custom App In Play Store";
                case OPEN_CUSTOM_WEBSITE_IN_BROWSER:
                    return "Open Custom Website In Browser";
                case NEW_TEMPLATE_AVAILABLE:
                    return "New Template Available";
                case NEW_CLIP_ART_AVAILABLE:
                    return "New Clip Art Available";
                case NEW_QUOTE_AVAILABLE:
                    return "New Quote Available";
                case NEW_PAGE_POST_AVAILABLE:
                    return "New Page Post Available";
                case OTHER:
                    return "Other";
                default:
                    return null;
            }
        }
    }

    public enum TimingMethod {
        MORNING,
        EVENING,
        DEFAULT;

        /**
         * Case-insensitive match, e.g. "evening" gives EVENING; every other string gives DEFAULT.
         * Each constant's `toString` equals its name, so the value put into the intent parses back
         * to the same constant.
         */
        public static TimingMethod from(String timingMethod) {

            timingMethod = timingMethod.toUpperCase();
            switch (timingMethod) {
                case "MORNING":
                    return MORNING;
                case "EVENING":
                    return EVENING;
            }

            return DEFAULT;
        }

        @Override
        public String toString() {
            switch (this) {
                case MORNING:
                    return "MORNING";
                case EVENING:
                    return "EVENING";
                case DEFAULT:
                    return "DEFAULT";
                default:
                    return null;
            }
        }
    }

    /**
     * Inner class so the payload reads the enclosing update's id and type at request time.
     */
    public class ActionStatusRequest implements FbbApi.ApiObjectCallback {

        @Override
        public FbbApi.ApiEndpoints getApiRequestEndPoint() {
            return FbbApi.ApiEndpoints.TRACK_ERP_UPDATE_ACTION_STATUS;
        }

        @Override
        public JSONObject getApiRequestPayloadConfig() throws JSONException {

            JSONObject jsonObjectToSend = new JSONObject();
            jsonObjectToSend.put("erpUpdateId", getId());
            // Puts the `Type` value itself, whose `toString` is the display form such as "New
            // Template Available".
            jsonObjectToSend.put("erpUpdateType", getType());

            return jsonObjectToSend;
        }

        @Override
        public void onApiRequestAlways(String downloadErrorCode) {
            log("onApiRequestAlways : " + "doSendActionStatusToServer");
        }

        @Override
        public void onApiRequestDone(JSONObject jsonObject) {
            log("onApiRequestDone : " + "doSendActionStatusToServer");
        }

        @Override
        public void onApiRequestError(String errorMessage) {
            log("onApiRequestError : " + errorMessage);
        }
    }
}
