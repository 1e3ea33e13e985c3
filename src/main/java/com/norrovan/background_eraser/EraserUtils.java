/*
 * Bitmap helpers for the erase screens: dp to pixel conversion, fitting a bitmap into a box,
 * filling a bitmap with a repeated tile, and cutting the original image to the alpha of an edited
 * mask.
 */
package com.norrovan.background_eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Bitmap helpers of the background erase and blur screens: dp to px, aspect fit, the tiled checkerboard behind
 * the image, and putting an erased mask back on the full-quality original.
 */
public class EraserUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits in width x height.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins: 400x200 into 100x100 gives min(0.25, 0.5), so the result is
        // 100x50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // At least 1 pixel, because a very thin source could round to 0 and createScaledBitmap
        // rejects zero sizes; createBitmap below is guarded the same way.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * A width x height bitmap filled with the drawable repeated as tiles.
     */
    public static Bitmap createTiledBitmap(Context context, int drawableRes, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        // If the resource can't be decoded, the result stays fully transparent.
        if (tile != null) {
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            new Canvas(result).drawPaint(paint);
        }
        return result;
    }

    /**
     * The original's pixels where the mask (same size) is opaque: transparency comes from the mask, colour from
     * the original.
     */
    public static Bitmap mergeBitmaps(Bitmap original, Bitmap mask) {
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the original's colour and multiplies its alpha by the mask's: mask alpha 0
        // clears a pixel, and 255 keeps it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is stretched to the result's bounds, so a mask of another size is scaled with
        // filtering instead of misaligned.
        new Canvas(result).drawBitmap(mask, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
