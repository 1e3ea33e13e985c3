/*
 * Redraws the whole list on the UI thread once a download finishes, so the tick moves to the newly
 * stored sparkle.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

class DownloadRefreshRunnable implements Runnable {
    public final DownloadCallback downloadCallback;

    public DownloadRefreshRunnable(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.permissionCallback.itemClickListener.adapter.notifyDataSetChanged();
    }
}
