/*
 * Refreshes the whole list on the UI thread after an already extracted animation is chosen, so the
 * tick moves to it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

class NotifyAfterExistingRunnable implements Runnable {
    public final StoragePermissionCallback callback;

    public NotifyAfterExistingRunnable(StoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.adapter.notifyDataSetChanged();
    }
}
