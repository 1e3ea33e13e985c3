/*
 * Redraws the whole list on the UI thread after the off entry is chosen, so the tick moves to it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sparkle;

class ClickRefreshRunnable implements Runnable {
    public final ItemClickListener itemClickListener;

    public ClickRefreshRunnable(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void run() {
        itemClickListener.adapter.notifyDataSetChanged();
    }
}
