/*
 * Receives PRDownloader cancel events for one animation download; it keeps the permission callback
 * but does nothing on cancel.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import com.downloader.OnCancelListener;

class DownloadCancelListener implements OnCancelListener {


    public final StoragePermissionCallback callback;

    public DownloadCancelListener(StoragePermissionCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onCancel() {

    }
}
