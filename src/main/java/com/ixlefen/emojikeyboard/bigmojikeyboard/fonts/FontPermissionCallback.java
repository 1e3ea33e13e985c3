/*
 * Continues a font tap once storage permission is granted. It makes sure the font folder exists,
 * then applies the font file if it is already saved there. Otherwise it downloads the file, with
 * progress and completion listeners that apply it afterwards. The local path, built in a
 * StringBuilder, is shared with FontDownloadCompleteListener.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

import android.view.View;

import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

class FontPermissionCallback implements PermissionHelper.PermissionResultListener {
    public final FontItemClickListener listener;

    public FontPermissionCallback(FontItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // Creates the storage root and then the font folder when missing. mkdir makes only the
        // last level of each path.
        if (!new File(KeyboardStorage.getMainPath()).exists()) {
            new File(KeyboardStorage.getMainPath()).mkdir();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(KeyboardStorage.getFontPath() + "/");
        if (!new File(builder.toString()).exists()) {
            new File(builder.toString()).mkdir();
        }

        // The local file name is the last segment of the font's URL, so a font downloaded earlier
        // is found here and reused without a new download.
        builder.append(new File(this.listener.adapter.fonts.get(this.listener.position).getFont_file()).getName());
        if (new File(builder.toString()).exists()) {
            this.listener.adapter.currentFontPath = builder.toString();
            this.listener.adapter.applyFontToTheme();
            SharedPrefs.putString2(this.listener.adapter.activity, "font_path_tmp", builder.toString());
            this.listener.adapter.activity.runOnUiThread(new DownloadedFontRefreshRunnable(this));
        } else {
            this.listener.holder.progressBar.setVisibility(View.VISIBLE);

            // DOWNLOAD URL
            String downloadURL = this.listener.adapter.fonts.get(this.listener.position).getFont_file();

            // DOWNLOAD PATH
            String downloadPath = KeyboardStorage.getFontPath() + "/";

            FontAdapter.triggerShowFontAds(this.listener.adapter);

            // Set before starting so further taps are refused until the completion or error
            // callback clears it.
            BEFontsActivity.downloadInProgress = true;
            // The file is saved under the same last URL segment that builder ends with, so the
            // completion listener applies the file just written.
            AndroidNetworking.download(
                    downloadURL,
                    downloadPath + "",
                    this.listener.adapter.fonts.get(this.listener.position).getFont_file().substring(this.listener.adapter.fonts.get(this.listener.position).getFont_file().lastIndexOf("/") + 1)
            )
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new FontDownloadProgressListener(this))
                    .startDownload(new FontDownloadCompleteListener(this, builder));
        }
    }

    /**
     * A denial is ignored: no font is applied and no progress is shown.
     */
    @Override
    public void onResult(boolean permanentlyDenied) {
    }
}
