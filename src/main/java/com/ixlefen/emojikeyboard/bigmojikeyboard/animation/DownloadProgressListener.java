/*
 * Turns PRDownloader progress into a whole percentage on the progress bar of the row that started
 * the download.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

class DownloadProgressListener implements OnProgressListener {

    public final StoragePermissionCallback callback;

    public DownloadProgressListener(StoragePermissionCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onProgress(Progress progress) {
        // Multiplying before dividing keeps whole percents, e.g. 512 of 2048 bytes gives 25.
        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
        callback.listener.holder.progressBar.setProgress((int) progressPercent);
    }
}
