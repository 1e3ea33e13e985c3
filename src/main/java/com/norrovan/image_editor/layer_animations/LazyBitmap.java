/*
 * Pairs a frame time in milliseconds with a bitmap that is either held directly or decoded from a
 * file on demand.
 */
package com.norrovan.image_editor.layer_animations;

import android.graphics.Bitmap;

import com.norrovan.boilerplate.media.FileIconLoader;

import java.io.File;

import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

public class LazyBitmap {
    public Bitmap bitmap;
    public File file;
    public long timeMillis;

    public LazyBitmap(Bitmap bitmap, long millis) {
        this.bitmap = bitmap;
        this.timeMillis = millis;
    }

    public LazyBitmap(File file, long millis) {
        this.file = file;
        this.timeMillis = millis;
    }

    /**
     * Decodes at most once. It returns false when a bitmap is already present or no file was
     * given; otherwise it decodes the file, deletes it and returns true.
     */
    public boolean loadBitmap() {
        if (bitmap != null || file == null) {
            return false;
        }

        bitmap = FileIconLoader.decodeFile(file);
        AppUtils.logDebug("Loaded bitmap for : " + file.getName() + " :: " + bitmap);
        file.delete();

        return true;


    }
}
