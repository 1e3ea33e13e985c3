/*
 * Posted to the UI thread when a tapped font file already existed locally and was applied, this
 * redraws the font list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

class DownloadedFontRefreshRunnable implements Runnable {
    public final FontPermissionCallback callback;

    public DownloadedFontRefreshRunnable(FontPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.listener.adapter.notifyDataSetChanged();
    }
}
