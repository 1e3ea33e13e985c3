/*
 * Turns download byte counts into a 0–100 value on the sound row's circular progress bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.interfaces.DownloadProgressListener;

class SoundDownloadProgressListener implements DownloadProgressListener {
    public final SoundStoragePermissionCallback permissionCallback;

    SoundDownloadProgressListener(SoundStoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // A total of zero or less is skipped to avoid dividing by zero; for example, 512 of 2048
        // bytes gives 25.
        if (totalBytes > 0) {
            permissionCallback.clickListener.holder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
        }
    }
}
