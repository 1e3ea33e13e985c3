/*
 * Handles a tap on one sticker cell. It returns early when the adapter has no input method, and
 * shows a toast instead of sending when a subscription is required. Otherwise it records the
 * sticker in the adapter's history callback and hands the share to a background ShareRunnable. It
 * reads the adapter's state only through StickerFlowAdapter's static accessors.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Sticker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;

class StickerClickListener implements View.OnClickListener {
    final String previewUrl;
    final String fullUrl;
    private final Sticker sticker;
    final StickerFlowAdapter adapter;

    public StickerClickListener(StickerFlowAdapter adapter, String previewUrl, String fullUrl, Sticker stickerDetail) {
        this.adapter = adapter;
        this.previewUrl = previewUrl;
        this.fullUrl = fullUrl;
        sticker = stickerDetail;
    }

    @Override
    public void onClick(View v) {
        // Without an input method there is nothing to send into, so the tap is ignored silently.
        if (StickerFlowAdapter.getInputMethod(adapter) == null) return;

        if (StickerFlowAdapter.isSubscriptionRequired(adapter)) {
            Toast.makeText(adapter.context, R.string.sticker_send_not_subs, Toast.LENGTH_SHORT).show();
            return;
        }

        // The preview URL wins when present; ShareRunnable only uses this value to decide between
        // sharing and the failure toast.
        final String shareUrl = previewUrl != null ? previewUrl : fullUrl;
        StickerHistory stickerHistory = StickerFlowAdapter.getSendCallback(adapter);
        if (previewUrl != null) {
            // Preview and full URLs are joined with an asterisk, so preview "p" and full "f" are
            // stored as "p*f", together with the webp URL.
            stickerHistory.addRecord(previewUrl + "*" + fullUrl, sticker.getId(), sticker.getWebpUrl());
        } else {
            // With no preview, the record holds only the full URL and the sticker's name in place
            // of the webp URL.
            stickerHistory.addRecord(fullUrl, sticker.getId(), sticker.getName());
        }

        // The history record is written before the share is queued, so it exists even if the share
        // later fails.
        ThreadManager.getInstance().getBackgroundExecutor().execute(new ShareRunnable(this, shareUrl));

        Bundle bundle = new Bundle();
        bundle.putString("name", sticker.getId() + "_" + sticker.getName());
        bundle.putString("session", StickerFlowAdapter.getInputMethod(adapter).getCurrentInputEditorInfo() != null ? StickerFlowAdapter.getInputMethod(adapter).getCurrentInputEditorInfo().packageName : null);

    }


}
