/*
 * Receives the end of the small GIF download and ignores both success and error; a missing file is
 * requested again the next time permission is granted for that row.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class NoOpSmallCallback implements DownloadListener {
    public final GifPermissionCallback permissionCallback;

    public NoOpSmallCallback(GifPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onError(ANError anError) {
    }

    @Override
    public void onDownloadComplete() {
    }
}
