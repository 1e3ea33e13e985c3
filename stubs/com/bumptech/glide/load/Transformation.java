// Stand-in for Glide 4's Transformation (library not served), on the resource itself.
package com.bumptech.glide.load;

public interface Transformation<T> {
    /**
     * Takes and returns the resource itself with no Context, unlike Glide 4, whose transform takes
     * a Context and a Resource wrapper and whose Transformation is also a cache Key.
     */
    T transform(T resource, int outWidth, int outHeight);
}
