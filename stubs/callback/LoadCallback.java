package callback;

/**
 * Stand-in for SimpleCropView's LoadCallback (not served on Maven Central), under the package its callers name.
 */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
