/*
 * Runnable posted after a sound download completes; it redraws the sound list so the tick moves to
 * the new file.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SoundDownloadNotifyRunnable implements Runnable {
    public final SoundDownloadCompleteListener listener;

    SoundDownloadNotifyRunnable(SoundDownloadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
