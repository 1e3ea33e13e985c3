/*
 * Collects optional save settings for one bitmap and passes them to a crop view just before a save
 * starts, either through a callback or as a reactive Single. Each setter returns the same saver so
 * calls can be chained. The settings reach the view only when a save method runs, by way of
 * applyOptions.
 */
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import io.reactivex.Single;

public class BitmapSaver {
    private Bitmap bitmap;
    private CropImageView cropView;
    private Bitmap.CompressFormat compressFormat;
    /**
     * The value -1 marks quality as unset, so applyOptions leaves the view's own quality alone;
     * any value from zero up is applied, e.g. 0 is pushed but -1 is skipped.
     */
    private int compressQuality = -1;

    public BitmapSaver(CropImageView cropView, Bitmap bitmap) {
        this.cropView = cropView;
        this.bitmap = bitmap;
    }

    /**
     * Runs first in both save methods so the view already holds the chosen format and quality when
     * its save begins; a null format or a negative quality leaves the view's settings as they
     * were.
     */
    private void applyOptions() {
        if (compressFormat != null) cropView.setCompressFormat(compressFormat);
        if (compressQuality >= 0) cropView.setCompressQuality(compressQuality);
    }

    public BitmapSaver compressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public BitmapSaver compressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
        return this;
    }

    public void saveAsync(Uri saveUri, callback.SaveCallback callback) {
        applyOptions();
        cropView.saveAsync(saveUri, bitmap, callback);
    }

    public Single<Uri> saveAsSingle(Uri saveUri) {
        applyOptions();
        return cropView.saveAsSingle(bitmap, saveUri);
    }
}
