/*
 * Turns byte counts into a 0 to 100 value for the tapped card's progress bar, so 512 of 2048 bytes
 * gives 25. Callbacks with an unknown or zero total are skipped, and the multiplication is done in
 * long.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

class DownloadProgressListener implements com.androidnetworking.interfaces.DownloadProgressListener {
    public final StoragePermissionCallback permissionCallback;

    public DownloadProgressListener(StoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        if (totalBytes > 0) {
            permissionCallback.clickListener.holder.downloadProgress.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
        }
    }
}
