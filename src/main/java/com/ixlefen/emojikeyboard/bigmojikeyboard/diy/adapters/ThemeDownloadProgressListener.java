/*
 * Turns download progress callbacks into a percentage on the tapped cell's circular progress bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.interfaces.DownloadProgressListener;
import android.view.View;


class ThemeDownloadProgressListener implements DownloadProgressListener {
    public final ThemeDownloadPermission permission;

    public ThemeDownloadProgressListener(ThemeDownloadPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onProgress(long bytesRead, long totalBytes) {
        // A total of zero or less means the length is unknown, so the bar is left unchanged.
        if (totalBytes > 0) {
            permission.progressBar.setVisibility(View.VISIBLE);
            // Multiplying before dividing, in long arithmetic, gives whole percents: 512 of 2048
            // bytes gives 25.
            int progress = (int) (bytesRead * 100 / totalBytes);
            permission.progressBar.setProgress(progress);
        }
    }
}
