/*
 * Finishes a large GIF background download started from a tapped row and updates that row and the
 * adapter state. Both outcomes hide the progress bar and dark overlay. They clear the adapter's
 * downloading flag and the activity-wide downloadInProgress flag, so taps are accepted again. Both
 * then pass through the adapter's ad counter.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import android.view.View;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class BigGifDownloadCallback implements DownloadListener {
    public final GifPermissionCallback permissionCallback;

    public BigGifDownloadCallback(GifPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
        this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.permissionCallback.clickListener.holder.darkOverlay.setVisibility(View.GONE);
        // Only success marks the item downloaded. The refresh then rebinds rows without the
        // overlay, and the next tap on this row finds the file on disk and finishes the activity.
        this.permissionCallback.clickListener.adapter.items.get(this.permissionCallback.clickListener.position).isDownloaded = true;
        this.permissionCallback.clickListener.adapter.activity.runOnUiThread(new RefreshAdapterRunnable(this));
        GifBackgroundAdapter adapter = this.permissionCallback.clickListener.adapter;
        adapter.downloading = false;
        BEGifBackgroundsActivity.downloadInProgress = false;
        GifBackgroundAdapter.invokeShowAdIfDue(adapter);
    }

    @Override
    public void onError(ANError error) {
        this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.permissionCallback.clickListener.holder.darkOverlay.setVisibility(View.GONE);
        GifBackgroundAdapter adapter = this.permissionCallback.clickListener.adapter;
        adapter.downloading = false;
        BEGifBackgroundsActivity.downloadInProgress = false;
        GifBackgroundAdapter.invokeShowAdIfDue(adapter);
    }


}
