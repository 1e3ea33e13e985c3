/*
 * Receives the end of the preview image download and does nothing with it; the saved file matters
 * only to later existence checks in GifPermissionCallback.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class NoOpPreviewCallback implements DownloadListener {
    public final GifPermissionCallback permissionCallback;

    public NoOpPreviewCallback(GifPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onError(ANError anError) {

    }

    @Override
    public void onDownloadComplete() {

    }
}
