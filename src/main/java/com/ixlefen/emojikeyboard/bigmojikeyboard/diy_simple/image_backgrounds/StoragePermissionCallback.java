/*
 * Runs after storage permission is granted for a tapped background. If the image is not yet in the
 * DIYBackground folder it downloads it; otherwise it stores the file path under "simple_gif_bg"
 * and closes the screen with a result. During a download it sets isLoading and isDownloading,
 * shows the holder's progress bar, schedules a full-screen ad, and hands progress and completion
 * to DownloadProgressListener and DownloadResultListener. A finished download only marks the item
 * downloaded, so applying it takes a second tap, which then reaches the file-exists branch.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

import android.view.View;

import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

class StoragePermissionCallback implements PermissionHelper.PermissionResultListener {
    public final BackgroundItemClickListener clickListener;

    public StoragePermissionCallback(BackgroundItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGranted() {
        StringBuilder sb = new StringBuilder();
        sb.append(KeyboardStorage.getMainPath());
        sb.append("DIYBackground");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        String bg = clickListener.adapter.models.get(clickListener.position).background;
        // The name keeps its leading slash, so "a/b/x.jpg" gives "/x.jpg", which matches the path
        // LoadBackgroundsTask checks for isDownloaded.
        String fileName = bg.substring(bg.lastIndexOf("/"));
        File file1 = new File(sb.toString() + fileName);
        if (!file1.exists()) {
            BEBackgroundsActivity.isDownloading = true;
            clickListener.adapter.isLoading = true;
            clickListener.holder.downloadProgress.setVisibility(View.VISIBLE);
            clickListener.holder.downloadAnimation.setVisibility(View.GONE);
            String prLoc = clickListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            String url = prLoc + clickListener.adapter.models.get(clickListener.position).getBackground();
            SampleBackgroundAdapter.runFullScreenAd(clickListener.adapter);
            AndroidNetworking.download(url, sb.toString(), fileName)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener(this))
                    .startDownload(new DownloadResultListener(this));
        } else {
            // Already downloaded: use it as the background and close
            clickListener.adapter.prefsEditor.putString("simple_gif_bg", sb.toString() + fileName).commit();
            clickListener.adapter.activity.finishWithResult();
        }
    }

    @Override
    public void onResult(boolean granted) {
    }
}
