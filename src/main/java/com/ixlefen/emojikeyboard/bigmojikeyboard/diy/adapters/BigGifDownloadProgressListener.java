/*
 * Progress listener attached to the large GIF download; onProgress has an empty body, so byte
 * counts arrive and are dropped without any view changing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.interfaces.DownloadProgressListener;

class BigGifDownloadProgressListener implements DownloadProgressListener {
    public final PermissionCallback permissionCallback;

    public BigGifDownloadProgressListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long downloadedBytes, long totalBytes) {
    }
}
