// Stand-in for Glide 4's CenterCrop (library not served): scales the bitmap to fill the size and crops the middle.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CenterCrop extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap b, int outWidth, int outHeight) {
        float s = Math.max(outWidth / (float) b.getWidth(), outHeight / (float) b.getHeight());
        int w = Math.min(b.getWidth(), Math.round(outWidth / s)), h = Math.min(b.getHeight(), Math.round(outHeight / s));
        Bitmap c = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
        return Bitmap.createScaledBitmap(c, outWidth, outHeight, true);
    }
}
