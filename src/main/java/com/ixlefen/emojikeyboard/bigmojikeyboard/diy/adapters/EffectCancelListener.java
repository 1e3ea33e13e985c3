/*
 * Download cancel callback for an effect download; it keeps the permission callback that started
 * the download and does nothing when a cancel is reported.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.downloader.OnCancelListener;

class EffectCancelListener implements OnCancelListener {
    public final EffectPermissionCallback permissionCallback;

    public EffectCancelListener(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onCancel() {
        // No-op
    }
}
