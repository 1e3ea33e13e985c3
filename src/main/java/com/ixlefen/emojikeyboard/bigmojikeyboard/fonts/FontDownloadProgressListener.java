package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import t1.e_2;

class FontDownloadProgressListener implements e_2 {
    public final FontPermissionCallback callback;

    public FontDownloadProgressListener(FontPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(long bytesDownloaded, long totalBytes) {
        // Skips updates when the size is unknown (0 or less). Multiplying first in long keeps
        // precision: 512 of 2048 bytes gives 25.
        if (totalBytes > 0) {
            this.callback.listener.holder.progressBar.setProgress((int) ((bytesDownloaded * 100) / totalBytes));
        }
    }
}
