package callback;

/**
 * Stand-in for SimpleCropView's SaveCallback (not served on Maven Central), under the package its callers name.
 */
public interface SaveCallback {
    void onSuccess(android.net.Uri uri);

    void onError(Throwable e);
}
