/*
 * Callback contract for a sticker click with the view, position and StickerAddOn, plus a
 * panel-closed notification.
 */
package app.listeners;

import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;

public interface StickerClickListener {

    void onStickerClick(final View view, final int position,
                        final StickerAddOn stickerAddOn);

    void onPanelClosed();
}
