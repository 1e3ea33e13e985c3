/*
 * Shows the progress of the large GIF download as a percentage on the tapped row's circular bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import com.androidnetworking.interfaces.DownloadProgressListener;

class BigGifProgressListener implements DownloadProgressListener {
    public final GifPermissionCallback permissionCallback;

    public BigGifProgressListener(GifPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long current, long total) {

        // An unknown or zero total is skipped so nothing is divided by zero; for example, 512 of
        // 2048 bytes sets the bar to 25.
        if (total > 0L) {
            this.permissionCallback.clickListener.holder.progressBar
                    .setProgress((int) ((current * 100) / total));
        }
    }
}
