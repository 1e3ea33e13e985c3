/*
 * Redraws the whole list after the sound is turned off, so the tick moves to row 0.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

class RefreshOnNoneRunnable implements Runnable {
    public final ItemClickListener listener;

    public RefreshOnNoneRunnable(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void run() {
        this.listener.adapter.notifyDataSetChanged();
    }
}
