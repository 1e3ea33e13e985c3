/*
 * Redraws the whole list on the UI thread after an already downloaded sparkle is applied, so the
 * tick follows the new choice.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

class PermissionRefreshRunnable implements Runnable {
    public final PermissionCallback permissionCallback;

    public PermissionRefreshRunnable(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        permissionCallback.itemClickListener.adapter.notifyDataSetChanged();
    }
}
