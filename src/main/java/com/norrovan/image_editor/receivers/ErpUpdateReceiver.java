/*
 * Reacts to connectivity broadcasts, trims image disk caches off the calling thread, and decides
 * whether an incoming ERP update should be stored and shown as a notification. onReceive passes
 * only connected-to-internet broadcasts on to BaseActivity.onInternetConnected. clearStaleData
 * runs CleanupTask through its preferred executor. handleErpUpdate filters an update by the
 * supported version range, the stored update version and its expiry time. It then either saves the
 * update and shows its notification at once, or first calls syncDataFromErp when the referenced
 * template or clip art category is not known locally, and saves from the SyncCallback instead.
 */
package com.norrovan.image_editor.receivers;

import android.content.Context;
import android.content.Intent;

import com.norrovan.boilerplate.utils.BasicNetworkType;
import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.image_editor.controllers.BackgroundFrameManager;
import com.norrovan.image_editor.controllers.ClipArtManager;
import com.norrovan.image_editor.controllers.ErpUpdateManager;
import com.norrovan.image_editor.controllers.ExportedImageManager;
import com.norrovan.image_editor.controllers.TaggedImageManager;
import com.norrovan.image_editor.controllers.TemplateCategoryManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEBackgroundFrameCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArtCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEErpUpdate;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import base.BaseActivity;
import common.BaseBroadcastReceiver;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Receiver that triggers work when the device is online, and helpers for handling ERP updates
 */
public class ErpUpdateReceiver extends BaseBroadcastReceiver {

    /**
     * Trims the disk caches of ERP update, tagged and exported images in the background
     *
     * @param mContext the context
     */
    public static void clearStaleData(Context mContext) {
        AppUtils.logDebug("Main activity not running, removing old trending images and erp update images , tagged images manager");
        // The trims run through executeOnPreferredExecutor, and CleanupTask names the parallel
        // executor as its preferred one.
        new CleanupTask(mContext).executeOnPreferredExecutor();
    }

    /**
     * The cleanup task to trim the cache
     */
    public static class CleanupTask extends ExecutorAsyncTask<String, String, String> {

        /**
         * Used to look up the three manager singletons; when it is null, doInBackground skips all
         * trimming.
         */
        public Context context;

        public CleanupTask(final Context context) {
            super();
            this.context = context;
        }

        /**
         * Has no body, so this task does nothing extra when asked to cancel.
         */
        @Override
        public void cancelAsyncTask(boolean stop) {

        }

        @Override
        public String doInBackground(String... params) {
            if (context != null) {
                AppUtils.logDebug("Doing clean up tasks in background if necessary");
                // All three trims share one try block, so an exception from the first or second
                // skips the trims after it. The exception is swallowed and the completion message
                // is still logged.
                try {
                    ErpUpdateManager.getInstance(context).trimThumbnailDiskCache();
                    TaggedImageManager.getInstance(context).trimDiskCache();
                    ExportedImageManager.getInstance(context).trimThumbnailDiskCache();
                } catch (Exception ignored) {
                }
                AppUtils.logDebug("Disk clean up tasks done");
            }
            // Always returns null, so callers get neither a result nor an error from this task.
            return null;
        }

        @Override
        public Executor getPreferredExecutor() {
            // Picks the shared parallel executor from ExecutorAsyncTask for this task.
            return ExecutorAsyncTask.AsyncTaskExecutors.parallelExecutor;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive while offline are ignored; only a connected state reaches
        // BaseActivity.
        if (BasicNetworkType.isConnectedToInternet(context)) {
            log("onReceive with internet connection : " + intent.getAction());
            BaseActivity.onInternetConnected();
        }
    }

    /**
     * Handles all the business logic that needs to be executed given the erp update bean and its corresponding json object
     *
     * @param context      the context
     * @param erpUpdate    the received erp update bean
     * @param erpUpdateObj the received erp update json object
     * @return whether the given erp data has been consumed or not
     */
    public static boolean handleErpUpdate(final Context context, final BEErpUpdate erpUpdate, final JSONObject erpUpdateObj) {
        String msg = "";
        boolean isErpUpdateHandled = false;
        final ErpUpdateManager erpUpdateManager = ErpUpdateManager.getInstance(context);
        // The update applies only when 5 lies inside the inclusive range [min, max]. For example,
        // min 3 with max 7 passes, while min 6 or max 4 fails.
        if (5 >= erpUpdate.getMinimumAppVersionCode() && 5 <= erpUpdate.getMaximumAppVersionCode()) {
            AppUtils.logDebug("versionCode is in between min and max : 5");
            // Only an update whose id is above the stored version goes on. With a stored version
            // of 12, id 13 proceeds, while id 12 or lower is ignored as already seen.
            if (erpUpdateManager.getStoredVersion() < erpUpdate.getId()) {
                final long currentDeviceTime = System.currentTimeMillis();
                final long maxTimeInUtcMilliseconds = erpUpdate.getMaxDateInUtcMilliseconds();
                AppUtils.logDebug(" time diff : " +
                        "currentDeviceTime - " + currentDeviceTime +
                        " , maxDeviceTime - " + maxTimeInUtcMilliseconds);
                // Updates whose max date has passed are dropped; a device time exactly equal to
                // the max date still counts as valid. The check uses the device clock.
                if (currentDeviceTime <= maxTimeInUtcMilliseconds) {

                    if (erpUpdate.getType() == BEErpUpdate.Type.NEW_TEMPLATE_AVAILABLE) {
                        // A template update whose category is not found locally first runs
                        // syncDataFromErp, and only then is it saved and notified.
                        if (TemplateCategoryManager.getInstance(context).getTemplateById(erpUpdate.getTemplateCategoryToDownloadId()) == null) {
                            AppUtils.logDebug("Template Category is null : " + erpUpdate.getId() + ","
                                    + erpUpdate.getTemplateCategoryToDownloadId());
                            // The update is saved and its notification shown only from
                            // onSyncComplete; on a sync error nothing is saved or shown.
                            final SyncCallback syncCallback = new SyncCallback() {
                                @Override
                                public void onSyncError(String message) {

                                }

                                @Override
                                public void onSyncComplete() {
                                    AppUtils.logDebug("posting notification after onSyncDataFromErpComplete : ");
                                    if (erpUpdateManager.saveUpdate(erpUpdate, erpUpdateObj)) {
                                        erpUpdate.getPictureAndShowNotification(context);
                                    }
                                }
                            };
                            syncDataFromErp(context, false, syncCallback);
                            // Stores id - 1 (12 for id 13), so the stored version stays below this
                            // update's id and the stored-version check does not reject this update
                            // if it is handled again.
                            ErpUpdateManager.getInstance(context).saveVersion(erpUpdate.getId() - 1);
                        } else {
                            if (erpUpdateManager.saveUpdate(erpUpdate, erpUpdateObj)) {
                                erpUpdate.getPictureAndShowNotification(context);
                            }
                        }

                    } else if (erpUpdate.getType() == BEErpUpdate.Type.NEW_CLIP_ART_AVAILABLE) {
                        final BEClipArtCategory clipArtCategory = ClipArtManager.getInstance(context).getCategoryById(erpUpdate.getClipArtCategoryToDownloadId());
                        if (clipArtCategory == null) {
                            AppUtils.logDebug("clipArtCategory is null : " + erpUpdate.getId() + ","
                                    + erpUpdate.getClipArtCategoryToDownloadId());
                            final SyncCallback syncCallback = new SyncCallback() {
                                @Override
                                public void onSyncError(String message) {

                                }

                                @Override
                                public void onSyncComplete() {
                                    AppUtils.logDebug("posting notification after onSyncDataFromErpComplete : clipArtCategory ");
                                    if (erpUpdateManager.saveUpdate(erpUpdate, erpUpdateObj)) {
                                        erpUpdate.getPictureAndShowNotification(context);
                                    }
                                }
                            };
                            syncDataFromErp(context, false, syncCallback);
                            ErpUpdateManager.getInstance(context).saveVersion(erpUpdate.getId() - 1);
                        } else {
                            // An already downloaded clip art category makes the method return
                            // false at once, which skips the final log and the handled flag.
                            if (clipArtCategory.isDownloaded()) {
                                // already downloaded
                                msg = "clipArtCategory  is already downloaded : " + clipArtCategory;
                                AppUtils.logDebug(msg);
                                return false;
                            } else {
                                // category exists but is not downloaded yet
                                if (erpUpdateManager.saveUpdate(erpUpdate, erpUpdateObj)) {
                                    erpUpdate.getPictureAndShowNotification(context);
                                }
                            }
                        }
                    } else if (erpUpdateManager.saveUpdate(erpUpdate, erpUpdateObj)) {
                        erpUpdate.getPictureAndShowNotification(context);
                    }

                    // Set on every path that reaches here, including the sync paths whose save
                    // happens later and calls where saveUpdate returned false.
                    isErpUpdateHandled = true;
                    msg = "onGetLatestErpUpdateSuccessful showing notification : " + erpUpdate + " ... ";

                } else {
                    msg = "Ignoring erp update since it's old";
                }
            } else {
                msg = "Ignoring Erp Update due to version" + " " +
                        "getCurrentErpUpdateVersion : " + erpUpdateManager.getStoredVersion() + " | " +
                        "latestVersion : " + erpUpdate.getId();
            }
        } else {
            msg = "versionCode is not supported for this erp update notification" + " " +
                    "between min and max : 5";
        }
        AppUtils.logDebug(msg);

        // True means the update got past the version and expiry checks, not that a notification
        // was shown.
        return isErpUpdateHandled;
    }

    /**
     * Callback for the result of syncDataFromErp
     */
    public interface SyncCallback {
        void onSyncComplete();

        void onSyncError(String message);
    }

    /**
     * Method to fetch the latest Background Frame Category list
     *
     * @param context         the context
     * @param isExecutedInBg  whether the method is called from a background service
     * @param syncDataCallback the callback to be executed when the call is successful or an error occurs
     */
    public static void syncDataFromErp(final Context context, final boolean isExecutedInBg, final SyncCallback syncDataCallback) {
        // Any exception thrown while starting the fetch is reported through onSyncError with an
        // "Error : " prefix instead of propagating.
        try {


            AppUtils.logDebug("syncDataFromErpIfRequired starting ");
            // Only background frame categories are fetched, and their successful load is what the
            // caller's onSyncComplete signals. The callback may be null, in which case the outcome
            // is dropped.
            BackgroundFrameManager.getInstance(context).getLatestCategories(isExecutedInBg,
                    new BackgroundFrameManager.BackgroundFrameCallback() {


                        @Override
                        public void onSuccess(ArrayList<BEBackgroundFrameCategory> templateCategoryArrayList) {
                            AppUtils.logDebug("syncDataFromErp onGetAllBackgroundFramesDataSuccessful");
                            if (syncDataCallback != null) {
                                syncDataCallback.onSyncComplete();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (syncDataCallback != null) {
                                // The error is passed on with a prefix that names the failing
                                // fetch.
                                syncDataCallback.onSyncError("onGetAllBackgroundFramesDataError : " + error);
                            }
                        }
                    });

        } catch (Exception e) {
            if (syncDataCallback != null) {
                syncDataCallback.onSyncError("Error : " + e.toString());
            }
        }
    }
}
