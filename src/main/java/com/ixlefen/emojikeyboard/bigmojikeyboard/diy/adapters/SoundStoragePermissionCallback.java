/*
 * Runs once storage permission is granted for a downloadable sound row. It builds a local path
 * from the sound folder and the remote file name. If that file already exists, it selects and
 * previews the sound at once. Otherwise it shows the row's progress bar and starts a download, and
 * the download listeners finish the selection. onResult does nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

import java.io.File;

class SoundStoragePermissionCallback implements PermissionHelper.PermissionResultListener {
    public final SoundItemClickListener clickListener;

    SoundStoragePermissionCallback(SoundItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGranted() {
        // mkdir creates only the last folder level.
        if (!this.clickListener.adapter.soundDir.exists()) {
            this.clickListener.adapter.soundDir.mkdir();
        }
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(KeyboardStorage.getSoundPath());
        // File name keeps its leading '/'
        final String fileName = this.clickListener.adapter.soundThemes.get(this.clickListener.position).getFilePath().substring(this.clickListener.adapter.soundThemes.get(this.clickListener.position).getFilePath().lastIndexOf('/'));
        // For example, a remote path ending in '/rain.mp3' gives getSoundPath() + '/rain.mp3';
        // getFilePath must contain '/', or the substring above throws.
        pathBuilder.append(fileName);
        final String soundPath = pathBuilder.toString();
        // An existing file is reused without any network request.
        if (new File(soundPath).exists()) {
            this.clickListener.holder.progressBar.setVisibility(View.GONE);
            SharedPrefs.putString2(this.clickListener.adapter.context, "sound_path_tmp", soundPath);
            SharedPrefs.putBoolean2(this.clickListener.adapter.context, "sound_on_tmp", true);
            BEDiyActivity.loadSelectedSound(this.clickListener.adapter.context, fileName);
            BEDiyActivity.instance.runOnUiThread(new SoundUpdatedNotifyRunnable(this));
            ((BEDiyActivity) this.clickListener.adapter.context).showMenuAndEffect();
            try {
                this.clickListener.adapter.playSound(this.clickListener.position, soundPath);
            } catch (Exception ignored) {
            }
            return;
        }
        String filePath = this.clickListener.adapter.soundThemes.get(this.clickListener.position).getFilePath();
        this.clickListener.holder.progressBar.setVisibility(View.VISIBLE);
        // The file is written into the sound folder under fileName; pathBuilder already holds the
        // full path that the completion listener stores.
        AndroidNetworking.download(filePath, KeyboardStorage.getSoundPath(), fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new SoundDownloadProgressListener(this)).startDownload(new SoundDownloadCompleteListener(this, pathBuilder, fileName));
    }

    @Override
    public void onResult(boolean result) {
    }
}
