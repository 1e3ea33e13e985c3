/*
 * Posted to the UI thread after the off tile is chosen, so the list rebinds and the tick moves to
 * row 0.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

class NotifyDataChangedRunnable implements Runnable {
    public final EffectClickListener clickListener;

    public NotifyDataChangedRunnable(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.notifyDataSetChanged();
    }
}
