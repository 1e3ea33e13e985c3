/*
 * Receives PRDownloader start and resume events for one animation download; it keeps the callback
 * but does nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import com.downloader.OnStartOrResumeListener;

class DownloadStartListener implements OnStartOrResumeListener {


    public final StoragePermissionCallback callback;

    public DownloadStartListener(StoragePermissionCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onStartOrResume() {

    }
}
