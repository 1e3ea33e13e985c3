/*
 * Ends a download started by StoragePermissionCallback and reaches the adapter, holder and
 * position through its clickListener. Both outcomes hide the progress bar and overlay, clear
 * isLoading and isDownloading so taps and back navigation work again, and then may show an
 * interstitial. Only success marks the model downloaded and posts AdapterRefreshRunnable to rebind
 * the list. After an error the model stays not downloaded, so the next tap tries again.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

import android.view.View;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class DownloadResultListener implements DownloadListener {
    public final StoragePermissionCallback permissionCallback;

    public DownloadResultListener(StoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
        permissionCallback.clickListener.holder.downloadProgress.setVisibility(View.GONE);
        permissionCallback.clickListener.holder.darkOverlay.setVisibility(View.GONE);
        permissionCallback.clickListener.adapter.models.get(permissionCallback.clickListener.position).isDownloaded = true;
        permissionCallback.clickListener.adapter.activity.runOnUiThread(new AdapterRefreshRunnable(this));
        permissionCallback.clickListener.adapter.isLoading = false;
        BEBackgroundsActivity.isDownloading = false;
        SampleBackgroundAdapter.runInterstitialAd(permissionCallback.clickListener.adapter);
    }

    @Override
    public void onError(ANError error) {
        permissionCallback.clickListener.holder.downloadProgress.setVisibility(View.GONE);
        permissionCallback.clickListener.holder.darkOverlay.setVisibility(View.GONE);
        permissionCallback.clickListener.adapter.isLoading = false;
        BEBackgroundsActivity.isDownloading = false;
        SampleBackgroundAdapter.runInterstitialAd(permissionCallback.clickListener.adapter);
    }
}
