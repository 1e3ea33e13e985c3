/*
 * Posted to the UI thread after a downloaded theme is applied, so the grid redraws and the
 * selection tick moves to the stored theme.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class AdapterRefreshAfterDownloadRunnable implements Runnable {
    public final DownloadCallback callback;

    public AdapterRefreshAfterDownloadRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.permission.adapter.notifyDataSetChanged();
    }
}
