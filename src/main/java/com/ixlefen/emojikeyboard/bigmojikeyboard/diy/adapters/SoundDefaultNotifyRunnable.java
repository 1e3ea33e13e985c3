/*
 * Runnable that redraws all rows of the sound adapter once the built-in default sound has been
 * stored as the pending selection.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SoundDefaultNotifyRunnable implements Runnable {
    public final SoundItemClickListener clickListener;

    SoundDefaultNotifyRunnable(SoundItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.adapter.notifyDataSetChanged();
    }
}
