/*
 * Fetches a tapped row's GIF files once write access is granted, saving them in a DIYGIFBackground
 * folder under the keyboard storage path. Up to three downloads run. The preview and the small GIF
 * download at immediate priority with no-op listeners. The large GIF downloads at medium priority
 * with listeners that drive the row's progress bar and reset the shared state. If the large GIF is
 * already on disk, its path is saved under "simple_gif_bg" and the activity finishes instead.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.gif_backgrounds;

import android.view.View;

import com.androidnetworking.common.Priority;
import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import java.io.File;

import com.androidnetworking.AndroidNetworking;

class GifPermissionCallback implements PermissionHelper.PermissionResultListener {
    public final GifClickListener clickListener;

    public GifPermissionCallback(GifClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean z) {
    }

    @Override
    public void onGranted() {
        StringBuilder sb2 = new StringBuilder();
        // The folder name is appended with no separator added, so it sits under getMainPath() only
        // if that path ends in one.
        sb2.append(KeyboardStorage.getMainPath());
        sb2.append("DIYGIFBackground");
        File file = new File(sb2.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        GifClickListener clickListener = this.clickListener;
        // Local names drop every "Animated" substring from the remote path, so "Animated7.gif" is
        // saved as "7.gif", while the URL keeps the full path.
        String urlEndPth = clickListener.adapter.items.get(clickListener.position)
                .getImgPreview().replace("Animated", "");
        if (!new File(sb2.toString(), urlEndPth).exists()) {
            String baseUrl = clickListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            AndroidNetworking.download(baseUrl + clickListener.adapter.items.get(clickListener.position).getImgPreview(), sb2.toString(), urlEndPth)
                    .setTag("downloadTest")
                    .setPriority(Priority.IMMEDIATE).build()
                    .setDownloadProgressListener(new NoOpPreviewProgress(this))
                    .startDownload(new NoOpPreviewCallback(this));
        }
        String urlEndPth2 = clickListener.adapter.items.get(clickListener.position).getGIF_Big_Bg().replace("Animated", "");
        if (!new File(sb2.toString(), urlEndPth2).exists()) {
            // Setting both flags before the request blocks further taps until
            // BigGifDownloadCallback clears them.
            clickListener.adapter.downloading = true;
            BEGifBackgroundsActivity.downloadInProgress = true;
            clickListener.holder.progressBar.setVisibility(View.VISIBLE);
            clickListener.holder.downloadAnimation.setVisibility(View.GONE);
            String base = clickListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            String url = clickListener.adapter.items.get(clickListener.position).getGIF_Big_Bg();
            // Ads are scheduled here so that one may be ready when the download callback checks
            // whether an ad is due.
            GifBackgroundAdapter.invokeShowFullAd(clickListener.adapter);
            AndroidNetworking.download(base + url, sb2.toString(), urlEndPth2)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM).build()
                    .setDownloadProgressListener(new BigGifProgressListener(this))
                    .startDownload(new BigGifDownloadCallback(this));
        } else {
            // commit writes the path before finishWithResult runs; on this branch no progress is
            // shown and the flags stay unchanged.
            clickListener.adapter.prefsEditor.putString("simple_gif_bg", new File(sb2.toString(), urlEndPth2).getPath()).commit();
            clickListener.adapter.activity.finishWithResult();
        }
        // This check runs on both branches above, including after finishWithResult.
        String urlEndPth3 = clickListener.adapter.items.get(clickListener.position).getGIF_Small_Bg().replace("Animated", "");
        if (!new File(sb2.toString(), urlEndPth3).exists()) {
            String base2 = clickListener.adapter.prefs.getString(KeyboardBackground.baseUrlKey, "");
            AndroidNetworking.download(base2 + clickListener.adapter.items.get(clickListener.position).getGIF_Small_Bg(), sb2.toString(), urlEndPth3)
                    .setTag("downloadTest")
                    .setPriority(Priority.IMMEDIATE).build()
                    .setDownloadProgressListener(new NoOpSmallProgress(this))
                    .startDownload(new NoOpSmallCallback(this));
        }
    }


}
