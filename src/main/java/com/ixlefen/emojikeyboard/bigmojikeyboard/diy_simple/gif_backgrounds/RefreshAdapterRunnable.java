/*
 * Rebinds every row on the UI thread after a large download finishes, so the newly downloaded row
 * loses its overlay and download animation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

class RefreshAdapterRunnable implements Runnable {
    public final BigGifDownloadCallback downloadCallback;

    public RefreshAdapterRunnable(BigGifDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        this.downloadCallback.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
