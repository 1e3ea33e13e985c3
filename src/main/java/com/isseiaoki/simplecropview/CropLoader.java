/*
 * Collects load options for one image uri and starts loading it into a crop view, either through a
 * callback or as a Completable. Each setter returns the loader so calls can be chained, and the
 * options are read only when a load method runs.
 */
package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

public class CropLoader {
    private Uri uri;
    private CropImageView cropView;
    private RectF cropRect;
    private float initialFrameScale;
    /**
     * Defaults to false when useExif is never called.
     */
    private boolean useExif;

    public CropLoader(CropImageView cropView, Uri uri) {
        this.cropView = cropView;
        this.uri = uri;
    }

    public void loadAsync(callback.LoadCallback callback) {
        // The initial frame scale is set on the view only when no crop rectangle was given, and it
        // is 0 if initialFrameScale was never called; the rectangle, which may be null, goes to
        // the load in either case.
        if (cropRect == null) {
            cropView.setInitialFrameScale(initialFrameScale);
        }
        cropView.loadAsync(uri, useExif, cropRect, callback);
    }

    public io.reactivex.Completable loadCompletable() {
        if (cropRect == null) {
            cropView.setInitialFrameScale(initialFrameScale);
        }
        return cropView.loadAsCompletable(uri, useExif, cropRect);
    }

    public CropLoader cropRect(RectF cropRect) {
        this.cropRect = cropRect;
        return this;
    }

    public CropLoader initialFrameScale(float initialFrameScale) {
        this.initialFrameScale = initialFrameScale;
        return this;
    }

    public CropLoader useExif(boolean useExif) {
        this.useExif = useExif;
        return this;
    }
}
