// Stand-in for Glide 4's FutureTarget (library not served): the result of submit(), read with get().
package com.bumptech.glide.request;

import java.util.concurrent.Future;

/**
 * Only a Future in this stub; Glide's FutureTarget is also a Target.
 */
public interface FutureTarget<R> extends Future<R> {
}
