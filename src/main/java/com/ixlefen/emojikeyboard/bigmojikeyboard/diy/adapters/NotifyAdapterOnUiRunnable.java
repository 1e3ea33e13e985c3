/*
 * Runnable that BigGifDownloadCallback posts to the UI thread; it follows the callback chain back
 * to the grid adapter and redraws every cell.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class NotifyAdapterOnUiRunnable implements Runnable {
    public final BigGifDownloadCallback downloadCallback;

    public NotifyAdapterOnUiRunnable(BigGifDownloadCallback bigGifDownloadCallback) {
        this.downloadCallback = bigGifDownloadCallback;
    }

    @Override
    public void run() {
        this.downloadCallback.permissionCallback.itemListener.adapter.notifyDataSetChanged();
    }
}
