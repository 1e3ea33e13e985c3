/*
 * Receives PRDownloader pause events for one animation download; it keeps the permission callback
 * but does nothing on pause.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import com.downloader.OnPauseListener;

class DownloadPauseListener implements OnPauseListener {

    public final StoragePermissionCallback callback;

    public DownloadPauseListener(StoragePermissionCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onPause() {

    }
}
