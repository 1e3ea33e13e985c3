/*
 * Finishes a sound download started by DownloadPermissionCallback. On success it applies the
 * downloaded file as the selected sound, saves it, plays a preview and refreshes the list. On
 * success or error it hides the row's progress bar, clears the shared download flag and gives the
 * ad click counter a turn.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

import com.androidnetworking.interfaces.DownloadListener;

class DownloadCallback implements DownloadListener {
    /**
     * Full local path of the downloaded file, built before the download started.
     */
    public final StringBuilder builder;
    public final DownloadPermissionCallback permissionCallback;

    public DownloadCallback(DownloadPermissionCallback downloadPermissionCallback, StringBuilder sb) {
        this.permissionCallback = downloadPermissionCallback;
        this.builder = sb;
    }

    @Override
    public void onDownloadComplete() {
        this.permissionCallback.listener.viewHolder.progressBar.setVisibility(View.GONE);
        // soundPath must be set before saveSoundSelection, which reads it.
        this.permissionCallback.listener.adapter.soundPath = this.builder.toString();
        this.permissionCallback.listener.adapter.saveSoundSelection();
        SharedPrefs.putString2(permissionCallback.listener.adapter.activity, "sound_path_tmp", this.builder.toString());

        this.permissionCallback.listener.adapter.playPreview(this.permissionCallback.listener.position, this.builder.toString());
        this.permissionCallback.listener.adapter.activity.runOnUiThread(new RefreshOnDownloadRunnable(this));
        // Cleared so the next tap can download again, since DownloadPermissionCallback refuses new
        // downloads while this is true.
        BESoundListActivity.downloadInProgress = false;
        SoundListAdapter.triggerMaybeAd(this.permissionCallback.listener.adapter);
    }

    @Override
    public void onError(ANError error) {
        // Same cleanup as on success, but the previous sound selection is left untouched.
        this.permissionCallback.listener.viewHolder.progressBar.setVisibility(View.GONE);
        BESoundListActivity.downloadInProgress = false;
        SoundListAdapter.triggerMaybeAd(this.permissionCallback.listener.adapter);
    }
}
