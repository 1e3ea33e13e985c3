/*
 * Redraws the sound list on the UI thread when the tapped sound was already stored locally and was
 * applied without downloading.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

class RefreshOnExistingRunnable implements Runnable {
    public final DownloadPermissionCallback permissionCallback;

    public RefreshOnExistingRunnable(DownloadPermissionCallback downloadPermissionCallback) {
        this.permissionCallback = downloadPermissionCallback;
    }

    @Override
    public void run() {
        this.permissionCallback.listener.adapter.notifyDataSetChanged();
    }
}
