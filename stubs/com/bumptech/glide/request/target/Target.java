// Stand-in for Glide 4's Target (library not served): where a request puts its placeholder, error or result.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Only these three callbacks in this stub; Glide's Target also declares getSize, onLoadCleared and
 * request methods.
 */
public interface Target<R> {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);
}
