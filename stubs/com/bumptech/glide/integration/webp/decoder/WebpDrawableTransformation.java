// Stand-in for Glide's WebP integration WebpDrawableTransformation (not served): wraps the bitmap
// transformation meant for each frame; the framework's animated decoder draws the frames scaled by the view.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    public WebpDrawableTransformation(Transformation<Bitmap> frameTransformation) {
    }

    @Override
    public WebpDrawable transform(WebpDrawable resource, int outWidth, int outHeight) {
        // Returns the drawable unchanged and drops the frame transformation given to the
        // constructor, whereas Glide's WebP integration applies it to every frame.
        return resource;
    }
}
