/*
 * Posted to the UI thread after a successful download, it follows the listener chain back to
 * SampleBackgroundAdapter and calls notifyDataSetChanged so the cards rebind.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

class AdapterRefreshRunnable implements Runnable {
    public final DownloadResultListener resultListener;

    public AdapterRefreshRunnable(DownloadResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void run() {
        resultListener.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
