// Stand-in for Glide 4's BaseRequestOptions (library not served): the options shared by RequestOptions and
// RequestBuilder; each setter returns the same object typed as its class, as in Glide.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    protected int placeholderId, errorId;
    protected Drawable placeholderDrawable, errorDrawable;
    protected int overrideWidth = -1, overrideHeight = -1;
    protected DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    protected Transformation<Bitmap> transformation;

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        return (T) this;
    }

    /**
     * Leaves placeholderId as it was, so both can be set at once, while in Glide each placeholder
     * setter clears the other; the same holds for the two error setters.
     */
    public T placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return (T) this;
    }

    public T error(int resourceId) {
        errorId = resourceId;
        return (T) this;
    }

    public T error(Drawable drawable) {
        errorDrawable = drawable;
        return (T) this;
    }

    public T override(int size) {
        return override(size, size);
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return (T) this;
    }

    // Every decode is fresh here (no memory cache), so skipping it changes nothing.
    public T skipMemoryCache(boolean skip) {
        return (T) this;
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return (T) this;
    }

    public T optionalTransform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return (T) this;
    }

    // Transformations of other resource classes (animated WebP frames) have nothing to act on here: the
    // framework decodes animated images whole.
    public <Y> T optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (T) this;
    }

    // Obfuscated no-argument option of the wallpaper thumbnails, most likely centerCrop().
    public T L() {
        return optionalTransform(new CenterCrop());
    }

    // Obfuscated boolean option set only on the cache downloads of shared GIFs; its meaning can't be told, so
    // it changes nothing here.
    public T y0(boolean flag) {
        return (T) this;
    }

    public T apply(BaseRequestOptions<?> o) {
        if (o.placeholderId != 0 || o.placeholderDrawable != null) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if (o.errorId != 0 || o.errorDrawable != null) {
            errorId = o.errorId;
            errorDrawable = o.errorDrawable;
        }
        if (o.overrideWidth > 0) override(o.overrideWidth, o.overrideHeight);
        // An explicit AUTOMATIC in o is not copied, while Glide copies any strategy that was set:
        // applying diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC) over NONE leaves NONE here.
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = o.diskCacheStrategy;
        if (o.transformation != null) transformation = o.transformation;
        return (T) this;
    }
}
