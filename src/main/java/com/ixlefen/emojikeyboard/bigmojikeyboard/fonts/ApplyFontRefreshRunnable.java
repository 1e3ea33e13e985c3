/*
 * Posted to the UI thread after a font download completes, this redraws the font list so its tick
 * marks the newly applied font.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

class ApplyFontRefreshRunnable implements Runnable {
    public final FontDownloadCompleteListener completeListener;

    public ApplyFontRefreshRunnable(FontDownloadCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void run() {
        this.completeListener.callback.listener.adapter.notifyDataSetChanged();
    }
}
