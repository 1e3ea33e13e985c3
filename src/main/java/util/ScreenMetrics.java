/*
 * Reads the size from the context's resource DisplayMetrics, so the values follow the resources'
 * current configuration, such as orientation. getSize is an alias.
 */
package util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Screen size in pixels for the setup and voice dialogs, which size their windows to its width. */
public class ScreenMetrics {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static Point getSize(Context context) {
        return getScreenSize(context);
    }
}
