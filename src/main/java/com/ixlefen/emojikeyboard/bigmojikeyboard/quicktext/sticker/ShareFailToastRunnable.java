/*
 * Shows a short failure toast for a sticker share, using the context reached through the share
 * runnable's click listener and adapter.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

import android.widget.Toast;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

class ShareFailToastRunnable implements Runnable {
    final ShareRunnable shareRunnable;

    public ShareFailToastRunnable(ShareRunnable shareRunnable) {
        this.shareRunnable = shareRunnable;
    }

    @Override
    public void run() {
        // Runs on the main thread because ShareRunnable posts it to the adapter's main-looper
        // handler.
        Toast.makeText(shareRunnable.clickListener.adapter.context, R.string.sticker_share_fail, Toast.LENGTH_SHORT).show();
    }
}
