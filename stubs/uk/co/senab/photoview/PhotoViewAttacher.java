// Stand-in for PhotoView 1.x's PhotoViewAttacher (uk.co.senab.photoview; its AAR pulls support-v4): pinch to
// zoom and drag to pan an ImageView's drawable through its image matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView view;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaler;
    private float lastX, lastY;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The scale has no limits here, unlike PhotoView's default range of 1x to 3x, and
                // there is no double-tap zoom.
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                view.setImageMatrix(matrix);
                return true;
            }
        });
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener((v, e) -> {
            scaler.onTouchEvent(e);
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress() && e.getPointerCount() == 1) {
                // Panning is not held to the image edges, unlike PhotoView, which checks the
                // matrix bounds.
                matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                view.setImageMatrix(matrix);
            }
            lastX = e.getX();
            lastY = e.getY();
            return true;
        });
        update();
    }

    /** Fits the (new) drawable into the view, centred. */
    public void update() {
        Drawable d = view.getDrawable();
        matrix.reset();
        if (d != null && view.getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        } else if (d != null) {
            view.post(this::update);
        }
        view.setImageMatrix(matrix);
    }

    public void cleanup() {
        view.setOnTouchListener(null);
    }
}
