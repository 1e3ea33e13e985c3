/*
 * Posted to the UI thread after the default font is chosen, this redraws the font list so the tick
 * moves to it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fonts;

class DefaultFontRefreshRunnable implements Runnable {
    public final FontItemClickListener listener;

    public DefaultFontRefreshRunnable(FontItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.adapter.notifyDataSetChanged();
    }
}
