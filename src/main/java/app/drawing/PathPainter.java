/*
 * Contract for objects that rebuild a path for a given width and height in update and expose it
 * with the paint used to draw it.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PathPainter {
    boolean isActive();
    @Nullable
    Path getPath();
    @NonNull
    Path measurePath(int width, int height);
    Paint getPaint();
    void update(int width, int height);
}
