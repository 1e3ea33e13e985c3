/*
 * Does the sticker share work on a background thread. When it has no URL, it falls back to a
 * failure toast on the main thread.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BigmojiShareHelper;

class ShareRunnable implements Runnable {
    private final String url;
    final StickerClickListener clickListener;

    public ShareRunnable(StickerClickListener clickListener, String url) {
        this.clickListener = clickListener;
        this.url = url;
    }

    @Override
    public void run() {
        // The null check uses the URL chosen by the click listener, but the share call takes both
        // of the listener's full and preview URLs.
        if (url != null) {
            BigmojiShareHelper.shareSticker(clickListener.adapter.context, clickListener.fullUrl, clickListener.previewUrl);
        } else {
            // The toast is posted to the main-looper handler rather than shown here, because this
            // runs on the background executor.
            StickerFlowAdapter.getMainHandler(clickListener.adapter).post(new ShareFailToastRunnable(this));
        }
    }
}
