/*
 * Runs after the storage permission prompt for a tapped row and either applies an already
 * extracted animation or downloads its zip. Both paths derive the same folder path from the
 * theme's file path, and whether that folder exists decides if a download is needed. A static flag
 * on BEAnimationListActivity allows one download at a time; it is set here and cleared by
 * DownloadResultListener. Download events go to the listener classes, which reach the row and
 * adapter through this callback's listener field.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import android.view.View;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.zenvobex.PermissionHelper;
import com.downloader.PRDownloader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

import java.io.File;

class StoragePermissionCallback implements PermissionHelper.PermissionResultListener {
    public final ItemClickListener listener;

    public StoragePermissionCallback(ItemClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onGranted() {


        // mkdir creates only the last level, so the parent of the animation folder must already
        // exist.
        if (!listener.adapter.animDir.exists()) {
            listener.adapter.animDir.mkdir();
        }
        // Only one download runs at a time; a tap while one is running just shows a toast.
        if (BEAnimationListActivity.isDownloading) {
            Toast.makeText(listener.adapter.activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder myfile = new StringBuilder();
        myfile.append(KeyboardStorage.getAnimationPath());
        // Same derivation as applyAnimation, so the folder checked here is the path applyAnimation
        // saves after a download.
        myfile.append(listener.adapter.themes.get(listener.position).getFilePath()
                .substring(listener.adapter.themes.get(listener.position).getFilePath().lastIndexOf('/'),
                        listener.adapter.themes.get(listener.position).getFilePath().lastIndexOf('.')));

        // Folder already present: skips the download and saves, applies and refreshes directly, as
        // applyAnimation does after extraction.
        if (new File(myfile.toString()).exists()) {
            listener.holder.progressBar.setVisibility(View.GONE);
            listener.adapter.prefsEditor.putString("anim_path_tmp", myfile.toString());
            listener.adapter.prefsEditor.commit();
            listener.adapter.setAnimationPath(myfile.toString());
            listener.adapter.activity.runOnUiThread(new NotifyAfterExistingRunnable(this));
            if (LatinIME.lIme != null) LatinIME.lIme.setAnimation();
        } else {
            listener.holder.progressBar.setVisibility(View.VISIBLE);
            String url = listener.adapter.themes.get(listener.position).getFilePath();
            String dirPath = listener.adapter.animDir.getAbsolutePath();
            // The archive keeps the same stem plus ".zip", e.g. "/fire.zip", saved inside animDir.
            String fileName = listener.adapter.themes.get(listener.position).getFilePath()
                    .substring(listener.adapter.themes.get(listener.position).getFilePath().lastIndexOf('/'),
                            listener.adapter.themes.get(listener.position).getFilePath().lastIndexOf('.')) + ".zip";


            // download code
            BEAnimationListActivity.isDownloading = true;
            // The flag is set before the request starts, so taps during the download are rejected;
            // an interstitial is scheduled alongside it.
            listener.adapter.showAdForPreference();
            // myfile goes to DownloadResultListener, which saves it as the selected path once the
            // download completes.
            PRDownloader.download(url, dirPath, fileName)
                    .build()
                    .setOnStartOrResumeListener(new DownloadStartListener(this))
                    .setOnPauseListener(new DownloadPauseListener(this))
                    .setOnCancelListener(new DownloadCancelListener(this))
                    .setOnProgressListener(new DownloadProgressListener(this))
                    .start(new DownloadResultListener(this, myfile));
            // download code
        }
    }

    @Override
    public void onResult(boolean result) {

    }
}
