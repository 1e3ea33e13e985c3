/*
 * Progress listener for the small GIF download started in PermissionCallback; onProgress discards
 * the byte counts it receives, so no progress is displayed.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.interfaces.DownloadProgressListener;

class SmallGifDownloadProgressListener implements DownloadProgressListener {
    public final PermissionCallback permissionCallback;

    public SmallGifDownloadProgressListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long downloadedBytes, long totalBytes) {
    }
}
