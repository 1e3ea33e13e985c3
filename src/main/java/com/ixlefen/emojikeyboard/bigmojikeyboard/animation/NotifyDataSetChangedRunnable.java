/*
 * Refreshes the whole list on the UI thread after the off entry is chosen, so the tick moves to
 * row 0.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.animation;

class NotifyDataSetChangedRunnable implements Runnable {
    public final ItemClickListener listener;

    public NotifyDataSetChangedRunnable(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.notifyDataSetChanged();
    }
}
