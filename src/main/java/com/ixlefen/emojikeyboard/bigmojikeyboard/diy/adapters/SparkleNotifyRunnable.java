/*
 * Runnable that redraws the sparkle list after an already-downloaded sparkle file is selected, so
 * the tick moves to it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SparkleNotifyRunnable implements Runnable {
    public final SparkleStoragePermissionCallback permissionCallback;

    SparkleNotifyRunnable(SparkleStoragePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        this.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
