/*
 * Listens for the end of the large GIF download started by PermissionCallback. On success it shows
 * the file as the activity's preview, closes the loading dialog, sets the storage premium flag and
 * redraws the grid. Both success and failure run the adapter's click-counted ad check.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.androidnetworking.error.ANError;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;

import com.androidnetworking.interfaces.DownloadListener;

class BigGifDownloadCallback implements DownloadListener {
    public final PermissionCallback permissionCallback;

    public BigGifDownloadCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
        GifBackgroundAdapter gifBackgroundAdapter = this.permissionCallback.itemListener.adapter;
        ((BEDiyActivity) gifBackgroundAdapter.activity).showPreviewImage(gifBackgroundAdapter.bigPreviewPath);
        this.permissionCallback.itemListener.adapter.loadingDialog.dismiss();
        KeyboardStorage.premiumFlag = true;
        // The redraw goes through the activity's runOnUiThread, so notifyDataSetChanged runs on
        // the main thread whatever thread delivers this callback.
        BEDiyActivity.instance.runOnUiThread(new NotifyAdapterOnUiRunnable(this));
        GifBackgroundAdapter.maybeLoadAdFor(this.permissionCallback.itemListener.adapter);
    }

    @Override
    public void onError(ANError aNError) {
        // On failure no preview is shown, but the click counter still advances and the dialog
        // still closes.
        GifBackgroundAdapter.maybeLoadAdFor(this.permissionCallback.itemListener.adapter);
        this.permissionCallback.itemListener.adapter.loadingDialog.dismiss();
    }
}
