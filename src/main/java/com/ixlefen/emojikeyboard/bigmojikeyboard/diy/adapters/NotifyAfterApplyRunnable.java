/*
 * Posted to the UI thread after an already extracted effect is chosen, so the list rebinds and the
 * tick moves to the new row.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class NotifyAfterApplyRunnable implements Runnable {
    public final EffectPermissionCallback permissionCallback;

    public NotifyAfterApplyRunnable(EffectPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
