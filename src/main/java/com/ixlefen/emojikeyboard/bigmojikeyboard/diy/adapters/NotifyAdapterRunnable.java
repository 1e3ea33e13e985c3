/*
 * Runnable posted when the large GIF is already on disk; it redraws the grid adapter reached
 * through PermissionCallback.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class NotifyAdapterRunnable implements Runnable {
    public final PermissionCallback permissionCallback;

    public NotifyAdapterRunnable(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        this.permissionCallback.itemListener.adapter.notifyDataSetChanged();
    }
}
