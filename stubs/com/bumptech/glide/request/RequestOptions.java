// Stand-in for Glide 4's RequestOptions (library not served): options to apply() to a request.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    public static RequestOptions placeholderOf(int resourceId) {
        return new RequestOptions().placeholder(resourceId);
    }

    public static RequestOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new RequestOptions().diskCacheStrategy(strategy);
    }

    // Obfuscated no-argument static factory whose result the caller drops; which one can't be told.
    public static RequestOptions r1() {
        return new RequestOptions();
    }
}
