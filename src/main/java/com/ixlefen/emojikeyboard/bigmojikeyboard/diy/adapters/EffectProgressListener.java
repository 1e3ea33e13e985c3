/*
 * Turns download progress into a whole percent for the progress bar of the tapped tile.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

class EffectProgressListener implements OnProgressListener {
    public final EffectPermissionCallback permissionCallback;

    public EffectProgressListener(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(Progress progress) {
        // Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
        long percent = progress.currentBytes * 100 / progress.totalBytes;
        permissionCallback.clickListener.holder.progressBar.setProgress((int) percent);
    }
}
