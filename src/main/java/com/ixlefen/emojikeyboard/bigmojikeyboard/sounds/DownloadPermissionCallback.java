/*
 * Runs once the storage permission is granted for a tapped downloadable sound. It maps the sound's
 * remote file path to a file in the sound folder. If that file already exists, the sound is
 * applied at once with no ad. Otherwise a download starts, and its progress and result go to
 * DownloadProgressListener and DownloadCallback. A static flag in BESoundListActivity allows one
 * download at a time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

import android.view.View;
import android.widget.Toast;

import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper.PermissionResultListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

import java.io.File;

import com.androidnetworking.AndroidNetworking;

class DownloadPermissionCallback implements PermissionResultListener {
    public final ItemClickListener listener;

    public DownloadPermissionCallback(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onGranted() {
        if (!this.listener.adapter.soundDir.exists()) {
            this.listener.adapter.soundDir.mkdir();
        }
        // The check comes after the folder is made, so a refused tap still leaves the folder in
        // place.
        if (BESoundListActivity.downloadInProgress) {
            Toast.makeText(this.listener.adapter.activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(KeyboardStorage.getSoundPath());
        // Takes the file path from its last '/' (char 47) onward, keeping the slash. A remote path
        // ending in /pop.mp3 gives /pop.mp3, and the local path becomes the sound folder plus
        // /pop.mp3.
        String substring = this.listener.adapter.sounds.get(this.listener.position).getFilePath().substring(this.listener.adapter.sounds.get(this.listener.position).getFilePath().lastIndexOf(47));
        pathBuilder.append(substring);
        // Already downloaded: apply it directly
        if (new File(pathBuilder.toString()).exists()) {
            this.listener.viewHolder.progressBar.setVisibility(View.GONE);
            this.listener.adapter.soundPath = pathBuilder.toString();
            this.listener.adapter.saveSoundSelection();
            SharedPrefs.putString2(listener.adapter.activity, "sound_path_tmp", pathBuilder.toString());

            this.listener.adapter.playPreview(this.listener.position, pathBuilder.toString());
            this.listener.adapter.activity.runOnUiThread(new RefreshOnExistingRunnable(this));
            return;
        }
        // Set before the download starts and cleared only in DownloadCallback, on success or
        // error.
        BESoundListActivity.downloadInProgress = true;
        String filePath = this.listener.adapter.sounds.get(this.listener.position).getFilePath();
        this.listener.viewHolder.progressBar.setVisibility(View.VISIBLE);

        SoundListAdapter.triggerAd(this.listener.adapter);

        // Saves into the sound folder under the same file name, so a later tap on this row finds
        // it through the exists check above.
        AndroidNetworking.download(filePath, KeyboardStorage.getSoundPath(), substring).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new DownloadProgressListener(this)).startDownload(new DownloadCallback(this, pathBuilder));

    }
}
