package callback;

/**
 * Stand-in for SimpleCropView's CropCallback (not served on Maven Central), under the package its callers name.
 */
public interface CropCallback {
    void onSuccess(android.graphics.Bitmap cropped);

    void onError(Throwable e);
}
