// Stand-in for Glide 4's FitCenter (library not served): scales the bitmap to fit inside the size, keeping its shape.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class FitCenter extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap b, int outWidth, int outHeight) {
        float s = Math.min(outWidth / (float) b.getWidth(), outHeight / (float) b.getHeight());
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)), Math.max(1, Math.round(b.getHeight() * s)), true);
    }
}
