/*
 * Listener for the small GIF download started by PermissionCallback; both methods are empty, so
 * neither success nor an error reaches the dialog, the ads or the grid.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class SmallGifDownloadCallback implements DownloadListener {
    public final PermissionCallback permissionCallback;

    public SmallGifDownloadCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
    }

    @Override
    public void onError(ANError aNError) {
    }
}
