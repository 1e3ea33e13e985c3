/*
 * Start-or-resume callback for an effect download; it keeps the permission callback that started
 * the download and does nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.downloader.OnStartOrResumeListener;

class EffectStartListener implements OnStartOrResumeListener {
    public final EffectPermissionCallback permissionCallback;

    public EffectStartListener(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onStartOrResume() {

    }
}
