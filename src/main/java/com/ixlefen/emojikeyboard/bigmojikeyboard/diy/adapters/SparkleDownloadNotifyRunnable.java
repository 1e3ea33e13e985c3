/*
 * Runnable posted after a sparkle download completes; it redraws the sparkle list so the tick
 * reflects the newly stored path.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SparkleDownloadNotifyRunnable implements Runnable {
    public final SparkleDownloadCompleteListener listener;

    SparkleDownloadNotifyRunnable(SparkleDownloadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
