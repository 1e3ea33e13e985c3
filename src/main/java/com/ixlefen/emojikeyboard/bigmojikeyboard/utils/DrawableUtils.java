/*
 * Converts drawables to bitmaps and crops and scales bitmap backgrounds to a target keyboard size,
 * all in memory with no caching.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable to bitmap, and keyboard backgrounds scaled to the keyboard's size.
 */
public class DrawableUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The BitmapDrawable's own bitmap is returned, not a new one, so changes to the result
        // show in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables that have none, such as colours. The floor of 1
        // keeps createBitmap from rejecting the size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A bitmap background is cropped (centre) and scaled to width x height; other drawables are returned as they are. */
    public static Drawable scaleBackground(Drawable drawable, int width, int height) {
        if (!(drawable instanceof BitmapDrawable) || width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        // The larger ratio makes the image cover the target. For example, 1000x500 into 1080x300
        // gives scale 1.08 and a 1000x278 crop starting at y 111, which is then scaled to
        // 1080x300.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int cropW = Math.min(src.getWidth(), Math.round(width / scale));
        int cropH = Math.min(src.getHeight(), Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - cropW) / 2, (src.getHeight() - cropH) / 2, cropW, cropH);
        return new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(cropped, width, height, true));
    }
}
