// Stand-in for the Giphy core SDK's CompletionHandler (Giphy's API can't be reached here; the local content server answers).
package com.giphy.sdk.core.network.api;

public interface CompletionHandler<T> {
    void onComplete(T result, Throwable e);
}
