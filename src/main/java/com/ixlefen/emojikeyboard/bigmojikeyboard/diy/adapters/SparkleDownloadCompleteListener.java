/*
 * Finishes a sparkle download. It hides the row's progress bar, commits the full local path as the
 * chosen sparkle, redraws the list on the UI thread and passes the path to the activity's
 * setBottomBubble. On error it only hides the progress bar.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;

class SparkleDownloadCompleteListener implements DownloadListener {
    /**
     * Full local path built by the permission callback before the download began.
     */
    public final StringBuilder builder;
    public final SparkleStoragePermissionCallback permissionCallback;

    SparkleDownloadCompleteListener(SparkleStoragePermissionCallback permissionCallback, StringBuilder builder) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {
        this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.permissionCallback.clickListener.adapter.prefsEditor.putString("sparkle_path_tmp", builder.toString());
        // commit writes before it returns, so the path is already stored when the list redraws.
        this.permissionCallback.clickListener.adapter.prefsEditor.commit();
        BEDiyActivity.instance.runOnUiThread(new SparkleDownloadNotifyRunnable(this));
        ((BEDiyActivity) this.permissionCallback.clickListener.adapter.context).setBottomBubble(builder.toString());
    }

    @Override
    public void onError(ANError error) {
        this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
    }
}
