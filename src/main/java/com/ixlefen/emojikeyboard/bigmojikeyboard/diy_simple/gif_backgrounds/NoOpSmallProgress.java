/*
 * Receives the progress of the small GIF download and discards it; only the large download updates
 * the row's progress bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import com.androidnetworking.interfaces.DownloadProgressListener;

class NoOpSmallProgress implements DownloadProgressListener {
    public final GifPermissionCallback permissionCallback;

    public NoOpSmallProgress(GifPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }


    @Override
    public void onProgress(long j, long j4) {
    }
}
