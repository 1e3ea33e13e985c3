/*
 * Redraws the whole list after the default sound is chosen, so the tick moves to row 1.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

class RefreshOnDefaultRunnable implements Runnable {
    public final ItemClickListener listener;

    public RefreshOnDefaultRunnable(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void run() {
        this.listener.adapter.notifyDataSetChanged();
    }
}
