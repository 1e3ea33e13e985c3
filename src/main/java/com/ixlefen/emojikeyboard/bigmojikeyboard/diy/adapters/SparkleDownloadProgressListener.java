/*
 * Converts download byte counts into a 0–100 progress value on the sparkle row's bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.interfaces.DownloadProgressListener;

class SparkleDownloadProgressListener implements DownloadProgressListener {
    public final SparkleStoragePermissionCallback permissionCallback;

    SparkleDownloadProgressListener(SparkleStoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // A total of zero or less is skipped to avoid dividing by zero; 300 of 1200 bytes shows
        // 25.
        if (totalBytes > 0) {
            permissionCallback.clickListener.holder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
        }
    }
}
