package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.downloader.OnDownloadListener;

/**
 * On completion, unpacks and applies the effect for the cell captured by the click.
 */
class EffectDownloadListener implements OnDownloadListener {
    public final EffectPermissionCallback permissionCallback;

    public EffectDownloadListener(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onDownloadComplete() {
        EffectClickListener clickListener = this.permissionCallback.clickListener;
        clickListener.adapter.applyEffect(clickListener.holder, clickListener.position);
    }

    /**
     * Errors are ignored, so the progress bar stays visible and nothing is applied.
     */
    @Override
    public void onError(com.downloader.Error error) {
        // No-op
    }
}
