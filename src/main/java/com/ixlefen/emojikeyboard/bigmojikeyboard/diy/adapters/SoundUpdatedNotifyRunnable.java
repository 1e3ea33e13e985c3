/*
 * Runnable that redraws the sound list after an already-downloaded sound file is selected, so the
 * tick moves to that row.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SoundUpdatedNotifyRunnable implements Runnable {
    public final SoundStoragePermissionCallback permissionCallback;

    SoundUpdatedNotifyRunnable(SoundStoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        this.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
