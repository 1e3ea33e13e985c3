/*
 * Receives the progress of the preview image download and ignores it, since no view shows that
 * download.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import com.androidnetworking.interfaces.DownloadProgressListener;

class NoOpPreviewProgress implements DownloadProgressListener {
    public final GifPermissionCallback permissionCallback;

    public NoOpPreviewProgress(GifPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }



    @Override
    public void onProgress(long j, long j2) {

    }
}
