/*
 * After storage permission is granted, resolves a sparkle row to a local file under the sparkle
 * folder. If the file exists, its path is stored as the choice and shown at once. Otherwise the
 * row's progress bar appears and a download starts, and SparkleDownloadCompleteListener finishes
 * it. Unlike the sound flow, nothing is played.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;

import java.io.File;

class SparkleStoragePermissionCallback implements PermissionHelper.PermissionResultListener {

    public final SparkleItemClickListener clickListener;

    SparkleStoragePermissionCallback(SparkleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGranted() {
        if (!clickListener.adapter.sparkleDir.exists()) {
            this.clickListener.adapter.sparkleDir.mkdir();
        }
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(KeyboardStorage.getSparklePath());
        // File name keeps its leading '/'
        final String fileName = clickListener.adapter.sparkleThemes.get(this.clickListener.position).getFilePath().substring(clickListener.adapter.sparkleThemes.get(this.clickListener.position).getFilePath().lastIndexOf('/'));
        // For example, a remote '.../star.png' gives getSparklePath() + '/star.png'; a file path
        // without '/' makes the substring above throw.
        pathBuilder.append(fileName);
        final String sparklePath = pathBuilder.toString();
        // An existing file is reused without any network request.
        if (new File(sparklePath).exists()) {
            this.clickListener.holder.progressBar.setVisibility(View.GONE);
            this.clickListener.adapter.prefsEditor.putString("sparkle_path_tmp", sparklePath);
            this.clickListener.adapter.prefsEditor.commit();
            BEDiyActivity.instance.runOnUiThread(new SparkleNotifyRunnable(this));
            ((BEDiyActivity) this.clickListener.adapter.context).setBottomBubble(sparklePath);
            return;
        }
        String filePath = this.clickListener.adapter.sparkleThemes.get(this.clickListener.position).getFilePath();
        this.clickListener.holder.progressBar.setVisibility(View.VISIBLE);
        // pathBuilder already holds the full local path, which the completion listener stores.
        AndroidNetworking.download(filePath, KeyboardStorage.getSparklePath(), fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new SparkleDownloadProgressListener(this)).startDownload(new SparkleDownloadCompleteListener(this, pathBuilder));
    }

    @Override
    public void onResult(boolean result) {
    }
}
