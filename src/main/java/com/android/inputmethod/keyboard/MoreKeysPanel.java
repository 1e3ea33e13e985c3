/*
 * Contract between a long-press list and its opener: the panel adds and removes itself in the
 * overlay, and Controller hears when it is shown, dismissed or cancelled.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;

/**
 * A long-press list shown over the keyboard.
 */
public interface MoreKeysPanel {
    interface Controller {
        void onShowMoreKeysPanel(MoreKeysPanel panel);

        void onDismissMoreKeysPanel();

        void onCancelMoreKeysPanel();
    }

    void showInParent(DrawingPreviewPlacerView parent);

    void removeFromParent();

    boolean isShowingInParent();
}
