/*
 * Listener for the preview image download started by PermissionCallback; both methods are empty,
 * so that download's completion or error changes no view or preference.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class ImageDownloadCallback implements DownloadListener {
    public final PermissionCallback permissionCallback;

    public ImageDownloadCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
    }

    @Override
    public void onError(ANError aNError) {
    }
}
