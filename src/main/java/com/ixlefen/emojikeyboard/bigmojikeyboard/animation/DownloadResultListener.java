/*
 * Ends one animation download. On success it saves the target folder path, then extracts and
 * applies the zip through applyAnimation. On either outcome it clears the one-download-at-a-time
 * flag and counts a click toward the next full-screen ad.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

class DownloadResultListener implements OnDownloadListener {
    /**
     * The target folder path that StoragePermissionCallback built, animation path plus the stem of
     * the file name.
     */
    public final StringBuilder builder;
    public final StoragePermissionCallback callback;

    public DownloadResultListener(StoragePermissionCallback callback, StringBuilder builder) {

        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {

        callback.listener.adapter.prefsEditor.putString("anim_path_tmp", this.builder.toString());
        callback.listener.adapter.prefsEditor.commit();
        callback.listener.adapter.applyAnimation(callback.listener.holder, callback.listener.position);
        BEAnimationListActivity.isDownloading = false;
        callback.listener.adapter.maybeShowAd();
    }

    @Override
    public void onError(Error error) {
        BEAnimationListActivity.isDownloading = false;
        callback.listener.adapter.maybeShowAd();
    }
}
