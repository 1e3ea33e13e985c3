/*
 * Shows download progress on the tapped row's progress bar as a percentage.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;


class DownloadProgressListener implements com.androidnetworking.interfaces.DownloadProgressListener {
    public final DownloadPermissionCallback permissionCallback;

    public DownloadProgressListener(DownloadPermissionCallback downloadPermissionCallback) {
        this.permissionCallback = downloadPermissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // Skips updates when the total size is zero or negative. For example, 512 of 2048 bytes
        // gives 25.
        if (totalBytes > 0) {
            this.permissionCallback.listener.viewHolder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
        }
    }
}
