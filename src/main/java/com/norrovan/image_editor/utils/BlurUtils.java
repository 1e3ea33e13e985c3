/*
 * Blurs whole bitmaps or rectangular regions with the Blur library and copies out pixel
 * rectangles. blurBitmap and blurRegion work on a mutable copy and leave the input untouched,
 * while blurRegionInPlace writes back into the given bitmap. The region methods read the rectangle
 * into a row-major int array whose row stride equals the region width. They pass that array to
 * Blur.f and write the returned array back at the same position.
 */
package com.norrovan.image_editor.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import net.qiujuer.genius.graphics.Blur;

public class BlurUtils {

    private static final float BLUR_RADIUS = 15f;
    private static final float SCALE_FACTOR = 0.6f;


    public static Bitmap blurBitmap(Bitmap mBitmapToBlur, int radius) {
        // Makes a mutable copy with the same config, so the caller's bitmap is never altered; the
        // copy goes to Blur.c and that call's return value is returned.
        Bitmap bitmapCopy = mBitmapToBlur.copy(mBitmapToBlur.getConfig(), true);

        return Blur.c(bitmapCopy, radius);
    }


    public static Bitmap blurRegion(Bitmap mBitmapToBlur, Rect rect, int radius) {
        Bitmap bitmapCopy = mBitmapToBlur.copy(mBitmapToBlur.getConfig(), true);
        final int width = rect.width();
        final int height = rect.height();

        // The buffer holds exactly the region: a rect from (10,20) to (110,70) gives width 100,
        // height 50 and 5000 ints. The rect must lie inside the bitmap, or getPixels throws
        // IllegalArgumentException.
        int[] pixels = new int[width * height];
        final int x = rect.left;
        final int y = rect.top;
        final int offset = 0;
        logDebug("Going to blur : " + offset + " , x : " + x + ", y : " + y + ", width : " + width + ", ");
        bitmapCopy.getPixels(pixels, offset, width, x, y, width, height);

        pixels = Blur.f(pixels, width, height, radius);

        bitmapCopy.setPixels(pixels, offset, width, x, y, width, height);

        return bitmapCopy;
    }

    /*
     * Blurs the given region directly in the passed bitmap and returns it
     * */
    public static Bitmap blurRegionInPlace(Bitmap bitmap, RectF rect, int radius) {
        // RectF values are truncated toward zero, so left 10.7 becomes 10 and width 50.9 becomes
        // 50.
        final int width = (int) rect.width();
        final int height = (int) rect.height();

        int[] pixels = new int[width * height];
        final int x = (int) rect.left;
        final int y = (int) rect.top;
        bitmap.getPixels(pixels, 0, width, x, y, width, height);

        pixels = Blur.f(pixels, width, height, radius);

        // setPixels needs a mutable bitmap; an immutable one throws IllegalStateException.
        bitmap.setPixels(pixels, 0, width, x, y, width, height);
        return bitmap;
    }

    public static int[] extractPixels(Bitmap bitmap, int x, int y, int w, int h) {
        // Reads with the full bitmap width as the stride, so row i of the region starts at index i
        // * bitmap width. The loop then packs each w-wide row tightly: with a 200-wide bitmap and
        // w of 50, row 1 moves from index 200 to index 50.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), x, y, w, h);
        final int[] finalPixels = new int[w * h];
        for (int i = 0; i < h; ++i) {
            System.arraycopy(pixels, i * bitmap.getWidth(), finalPixels, i * w, w);
        }

        return finalPixels;
    }

    public static void logDebug(String message) {
        // Events are tagged with this class's simple name.
        AppUtils.logEvent(BlurUtils.class.getSimpleName(), message);
    }
}
