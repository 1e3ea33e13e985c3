/*
 * Handles the end of a font download started by FontPermissionCallback. On success it applies and
 * records the downloaded file, hides the cell's progress bar, refreshes the list and may show an
 * ad. On failure it only hides the bar. Both paths clear BEFontsActivity.downloadInProgress so
 * cells accept taps again.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

import com.androidnetworking.interfaces.DownloadListener;

class FontDownloadCompleteListener implements DownloadListener {
    public final FontPermissionCallback callback;
    /**
     * Full local path the file was saved to, built by FontPermissionCallback.
     */
    public final StringBuilder builder;

    public FontDownloadCompleteListener(FontPermissionCallback callback, StringBuilder builder) {
        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {
        this.callback.listener.adapter.currentFontPath = this.builder.toString();
        this.callback.listener.adapter.applyFontToTheme();
        SharedPrefs.putString2(this.callback.listener.adapter.activity, "font_path_tmp", this.builder.toString());
        this.callback.listener.holder.progressBar.setVisibility(View.GONE);
        this.callback.listener.adapter.activity.runOnUiThread(new ApplyFontRefreshRunnable(this));
        // Show an ad only on every n-th completed download
        if (callback.listener.adapter.downloadHelper.getTotalClickCount() % callback.listener.adapter.downloadHelper.getClickCount() == 0) {
            FontAdapter.triggerToggleFontAds(callback.listener.adapter);
        }
        // The total is incremented after the check. With a click count of 3, the downloads seen at
        // totals 0, 3 and 6 show an ad.
        callback.listener.adapter.downloadHelper.incrementTotalClickCount();
        BEFontsActivity.downloadInProgress = false;
    }

    @Override
    public void onError(ANError error) {
        this.callback.listener.holder.progressBar.setVisibility(View.GONE);
        BEFontsActivity.downloadInProgress = false;
    }
}
