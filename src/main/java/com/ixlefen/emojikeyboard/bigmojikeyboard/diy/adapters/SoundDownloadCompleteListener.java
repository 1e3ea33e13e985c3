/*
 * Finishes a sound download. It hides the row's progress bar, stores the new file as the pending
 * sound, tells the activity, redraws the list on the UI thread and previews the sound. On error it
 * only hides the progress bar, so the stored selection stays as it was.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

class SoundDownloadCompleteListener implements DownloadListener {
    /**
     * Full local path of the downloaded file, built by the permission callback before the download
     * started.
     */
    public final StringBuilder builder;
    /**
     * Name with its leading '/', as passed to the download request and to loadSelectedSound.
     */
    public final String fileName;
    public final SoundStoragePermissionCallback permissionCallback;

    SoundDownloadCompleteListener(SoundStoragePermissionCallback permissionCallback, StringBuilder builder, final String fileName) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
        this.fileName = fileName;
    }

    @Override
    public void onDownloadComplete() {
        this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        SharedPrefs.putString2(this.permissionCallback.clickListener.adapter.context, "sound_path_tmp", builder.toString());
        SharedPrefs.putBoolean2(this.permissionCallback.clickListener.adapter.context, "sound_on_tmp", true);
        BEDiyActivity.loadSelectedSound(permissionCallback.clickListener.adapter.context, fileName);
        BEDiyActivity.instance.runOnUiThread(new SoundDownloadNotifyRunnable(this));
        ((BEDiyActivity) this.permissionCallback.clickListener.adapter.context).showMenuAndEffect();
        // Preview errors are swallowed, so a sound that fails to play still stays stored as the
        // selection.
        try {
            this.permissionCallback.clickListener.adapter.playSound(this.permissionCallback.clickListener.position, builder.toString());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onError(ANError error) {
        this.permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
    }
}
