/*
 * Runs after storage permission is granted for a tapped sparkle. It makes sure the sparkle folder
 * exists and refuses to start while another download is marked in progress. Otherwise it either
 * applies a file already in the folder or downloads it. Downloads report progress through
 * SparkleProgressListener and finish in DownloadCallback, which receives the same path builder.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

import android.view.View;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

import java.io.File;

import com.androidnetworking.AndroidNetworking;

class PermissionCallback implements PermissionHelper.PermissionResultListener {
    public final ItemClickListener itemClickListener;

    public PermissionCallback(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onGranted() {
        if (!itemClickListener.adapter.soundDir.exists()) {
            // mkdir makes only the last folder level.
            itemClickListener.adapter.soundDir.mkdir();
        }

        // Static flag shared by all rows, set below and cleared by DownloadCallback, so a second
        // tap during a download only shows a toast.
        if (BESparkleListActivity.downloadInProgress) {
            Toast.makeText(itemClickListener.adapter.activity, "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
        } else {
            StringBuilder fullPath = new StringBuilder();
            fullPath.append(KeyboardStorage.getSparklePath());
            String fileUrl = itemClickListener.adapter.soundThemes.get(itemClickListener.position).getFilePath();
            // lastIndexOf without +1 keeps the slash. For a file path a/b/star.zip, fileName is
            // /star.zip, which is appended straight to the sparkle folder path. A path with no
            // slash makes substring(-1) throw.
            String fileName = fileUrl.substring(itemClickListener.adapter.soundThemes.get(itemClickListener.position).getFilePath().lastIndexOf('/'));

            fullPath.append(fileName);
            File file = new File(fullPath.toString());
            // A file already on disk is applied without network access; this branch does not run
            // the ad counter.
            if (file.exists()) {
                itemClickListener.holder.progressBar.setVisibility(View.GONE);
                itemClickListener.adapter.editor.putString("spark_path_tmp", fullPath.toString());
                itemClickListener.adapter.editor.commit();
                itemClickListener.adapter.applySparkle(fullPath.toString());
                itemClickListener.adapter.activity.runOnUiThread(new PermissionRefreshRunnable(this));
                if (LatinIME.lIme != null) LatinIME.lIme.setSparkle();
            } else {
                String url = itemClickListener.adapter.soundThemes.get(itemClickListener.position).getFilePath();
                itemClickListener.holder.progressBar.setVisibility(View.VISIBLE);
                BESparkleListActivity.downloadInProgress = true;

                AndroidNetworking.download(
                        url,
                        KeyboardStorage.getSparklePath(),
                        fileName
                ).setTag("downloadTest")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setDownloadProgressListener(new SparkleProgressListener(this))
                        .startDownload(new DownloadCallback(this, fullPath));
            }
        }
    }

    @Override
    public void onResult(boolean isGranted) {

    }
}
