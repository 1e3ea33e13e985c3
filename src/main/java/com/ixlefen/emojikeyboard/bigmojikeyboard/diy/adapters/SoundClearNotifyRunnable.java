/*
 * Runnable that redraws every row of the sound adapter after the first, sound-off row is chosen,
 * so the tick mark is redrawn.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class SoundClearNotifyRunnable implements Runnable {
    public final SoundItemClickListener clickListener;

    SoundClearNotifyRunnable(SoundItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.adapter.notifyDataSetChanged();
    }
}
