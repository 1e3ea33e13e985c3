/*
 * Pause callback for an effect download; it holds the permission callback that started the
 * download and ignores pauses.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import com.downloader.OnPauseListener;

class EffectPauseListener implements OnPauseListener {
    public final EffectPermissionCallback permissionCallback;

    public EffectPauseListener(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onPause() {
        // No-op
    }
}
