/*
 * Runnable that redraws the sparkle list after the off entry clears the stored sparkle path, so
 * the ticks are redrawn.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SparkleClearNotifyRunnable implements Runnable {
    public final SparkleItemClickListener clickListener;

    SparkleClearNotifyRunnable(SparkleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.adapter.notifyDataSetChanged();
    }
}
