// Stand-in for Glide 4's ImageViewTarget (library not served): shows placeholder, error or the result
// (a Drawable, started if animated, or a Bitmap) in an ImageView.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public class ImageViewTarget<Z> implements Target<Z> {
    protected final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A null errorDrawable keeps the placeholder on screen here, whereas Glide's
        // ImageViewTarget sets it anyway and so clears the view.
        if (errorDrawable != null) view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
        else if (resource instanceof Drawable) view.setImageDrawable((Drawable) resource);
        if (resource instanceof Animatable) ((Animatable) resource).start();
    }
}
