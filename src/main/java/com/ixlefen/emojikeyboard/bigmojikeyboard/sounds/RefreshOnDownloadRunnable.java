/*
 * Redraws the sound list on the UI thread after a download completes, so the tick moves to the
 * newly applied sound.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

class RefreshOnDownloadRunnable implements Runnable {
    public final DownloadCallback downloadCallback;

    public RefreshOnDownloadRunnable(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        this.downloadCallback.permissionCallback.listener.adapter.notifyDataSetChanged();
    }
}
