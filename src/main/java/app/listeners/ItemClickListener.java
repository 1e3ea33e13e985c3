/*
 * Callback contract for a click that carries the view, position, StickerCategory and a panel
 * position.
 */
package app.listeners;

import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerCategory;

public interface ItemClickListener {

    void onItemClick(final View view, final int position,
                     StickerCategory stickerCategory, final int panelPosition);
}
