/*
 * Success carries no value, and failure carries a message string.
 */
package listeners;

/** Told by EditorActivity.convertToWebP whether the edited image became a WebP sticker. */
public interface StickerCreateListener {
    void onConverted();

    void onConvertFailed(String message);
}
