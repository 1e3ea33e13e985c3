/*
 * Finishes a sparkle download that starts once permission is granted. On success it records and
 * applies the downloaded file. On failure it only cleans up. Both outcomes hide the row's spinner,
 * clear the shared download flag so another item can be tapped, and run the ad counter.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import android.view.View;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.DownloadListener;

class DownloadCallback implements DownloadListener {
    public final PermissionCallback permissionCallback;
    public final StringBuilder builder;

    public DownloadCallback(PermissionCallback permissionCallback, StringBuilder builder) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {
        permissionCallback.itemClickListener.holder.progressBar.setVisibility(View.GONE);
        // Stores the full local path built by PermissionCallback; the list later compares only the
        // part after the last slash to place the tick.
        permissionCallback.itemClickListener.adapter.editor.putString("spark_path_tmp", builder.toString());
        permissionCallback.itemClickListener.adapter.editor.commit();
        permissionCallback.itemClickListener.adapter.activity.runOnUiThread(new DownloadRefreshRunnable(this));

        try {
            // Any exception from applying is dropped, so the flag reset and the ad check below
            // still run.
            permissionCallback.itemClickListener.adapter.applySparkle(builder.toString());
        } catch (Exception e) {
        }

        BESparkleListActivity.downloadInProgress = false;
        SoundThemeAdapter.showAdIfDue(permissionCallback.itemClickListener.adapter);
    }

    @Override
    public void onError(ANError anError) {
        permissionCallback.itemClickListener.holder.progressBar.setVisibility(View.GONE);
        BESparkleListActivity.downloadInProgress = false;
        SoundThemeAdapter.showAdIfDue(permissionCallback.itemClickListener.adapter);
    }
}
