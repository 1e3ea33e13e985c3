/*
 * Delayed apply posted by DownloadCallback a second after unpacking: it logs a warning, then
 * applies the theme folder built from the keys path plus the theme name.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.util.Log;

class ApplyRetryRunnable implements Runnable {
    public final DownloadCallback callback;
    public final String keysFolderPath;

    public ApplyRetryRunnable(DownloadCallback callback, String keysFolderPath) {
        this.callback = callback;
        this.keysFolderPath = keysFolderPath;
    }

    @Override
    public void run() {
        Log.w("msg", "key_unpresed_imagefile_else==");
        String keyFilePath = keysFolderPath + callback.permission.model.name;
        callback.permission.adapter.applyTheme(keyFilePath);
    }
}
