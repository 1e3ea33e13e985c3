/*
 * Turns download byte counts into a percentage on the tapped row's progress bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import com.androidnetworking.interfaces.DownloadProgressListener;

class SparkleProgressListener implements DownloadProgressListener {
    public final PermissionCallback permissionCallback;

    public SparkleProgressListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // Totals of zero or less are skipped, which avoids dividing by zero; the multiply runs in
        // long before dividing, so 512 of 2048 gives 25.
        if (totalBytes > 0) {
            permissionCallback.itemClickListener.holder.progressBar.setProgress(
                    (int) (bytesDownloaded * 100L / totalBytes)
            );
        }
    }
}
