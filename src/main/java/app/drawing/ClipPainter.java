/*
 * Supplies a black, filled, anti-aliased paint and one reusable Path whose shape comes from a
 * pluggable PathSource. Set the source with setDelegate, then call update with the drawing size to
 * copy the source's fresh path in; getPath and measurePath both return that same cached object,
 * measurePath ignoring its size. It is active only while a source is set and that source is
 * active.
 */
package app.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.Nullable;

public class ClipPainter implements PathPainter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    private PathSource delegate = null;

    public ClipPainter()
    {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    public boolean isActive() {
        return delegate!=null && delegate.isActive();
    }

    @Override
    @Nullable
    public Path getPath() {
        return path;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void update(int width, int height) {
        // Resetting first means no source, or a source returning null, leaves an empty path
        // instead of the previous shape.
        this.path.reset();
        Path p = getDelegatePath(width,height);
        if(p!=null)
        {
            this.path.set(p);
        }
    }

    @Nullable
    public final Path getDelegatePath(int width, int height) {
        return delegate!=null?delegate.createPath(width,height):null;
    }

    @Override
    public Path measurePath(int width, int height) {
        return path;
    }

    public void setDelegate(PathSource delegate) {
        this.delegate = delegate;
    }

    public interface PathSource
    {
        boolean isActive();
        Path createPath(int width, int height);
    }
}
