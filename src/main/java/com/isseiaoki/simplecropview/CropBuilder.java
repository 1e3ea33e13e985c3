/*
 * Collects output size limits for cropping the image at one uri and applies them to a crop view
 * just before a crop starts. The result comes back through a callback or as a Single of the
 * bitmap. Each setter returns the builder so calls can be chained.
 */
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import io.reactivex.Single;

public class CropBuilder {
    private Uri uri;
    private CropImageView cropView;
    private int outputWidth;
    private int outputHeight;
    private int maxWidth;
    private int maxHeight;

    public CropBuilder(CropImageView cropView, Uri uri) {
        this.cropView = cropView;
        this.uri = uri;
    }

    private void applyOptions() {
        // A width or height of zero or less counts as unset and leaves the view's value alone. The
        // max size is passed on every time, so zeros reach the view when no maximum was given.
        if (outputWidth > 0) cropView.setOutputWidth(outputWidth);
        if (outputHeight > 0) cropView.setOutputHeight(outputHeight);
        cropView.setOutputMaxSize(maxWidth, maxHeight);
    }

    public void saveAsync(callback.CropCallback callback) {
        applyOptions();
        cropView.cropAsync(uri, callback);
    }

    public Single<Bitmap> asBitmapSingle() {
        applyOptions();
        return cropView.cropAsSingle(uri);
    }

    /**
     * Setting an output height clears any output width, and outputWidth does the reverse, so only
     * the last of the two takes effect; e.g. outputWidth(800).outputHeight(600) applies only a
     * height of 600.
     */
    public CropBuilder outputHeight(int height) {
        this.outputHeight = height;
        this.outputWidth = 0;
        return this;
    }

    public CropBuilder maxHeight(int height) {
        this.maxHeight = height;
        return this;
    }

    public CropBuilder maxWidth(int width) {
        this.maxWidth = width;
        return this;
    }

    public CropBuilder outputWidth(int width) {
        this.outputWidth = width;
        this.outputHeight = 0;
        return this;
    }
}
