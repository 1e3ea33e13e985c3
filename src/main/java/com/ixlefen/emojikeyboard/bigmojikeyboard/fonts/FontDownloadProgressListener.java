/*
 * Reports the download progress of one font to the progress bar of the cell that was tapped.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import com.androidnetworking.interfaces.DownloadProgressListener;

class FontDownloadProgressListener implements DownloadProgressListener {
    public final FontPermissionCallback callback;

    public FontDownloadProgressListener(FontPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        if (totalBytes > 0) {
            // Converts to a percentage, e.g. 512 of 2048 bytes gives 25. A zero or unknown total
            // is skipped.
            this.callback.listener.holder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
        }
    }
}
