/*
 * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn at its intrinsic size onto a
 * new ARGB_8888 bitmap.
 */
package androidutils.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap =
    if (this is BitmapDrawable && bitmap != null) {
        bitmap
    } else {
        (if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            // Drawables with no positive intrinsic size, such as solid colors, render into a
            // single pixel.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }).also {
            setBounds(0, 0, it.width, it.height)
            draw(Canvas(it))
        }
    }
