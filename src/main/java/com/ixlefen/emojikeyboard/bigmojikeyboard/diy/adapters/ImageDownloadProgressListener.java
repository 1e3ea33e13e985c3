/*
 * Progress listener for the preview image download; onProgress ignores the byte counts it
 * receives, so no progress is shown for that file.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.interfaces.DownloadProgressListener;

class ImageDownloadProgressListener implements DownloadProgressListener {
    public final PermissionCallback permissionCallback;

    public ImageDownloadProgressListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long downloadedBytes, long totalBytes) {
    }
}
