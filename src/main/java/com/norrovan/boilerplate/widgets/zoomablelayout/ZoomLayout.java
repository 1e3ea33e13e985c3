/*
 * Lets its first child be pinch-zoomed and, once zoomed in, dragged around, by applying scale and
 * translation to that child. A touch listener tracks a NONE/DRAG/ZOOM mode from raw pointer
 * actions and feeds every event to a ScaleGestureDetector, whose onScale callback updates the
 * shared scale field. After each event, the translation is clamped to the zoomed child's bounds
 * and written to the child. An optional listener is notified on every finger-up. All touch events
 * are consumed.
 */
package com.norrovan.boilerplate.widgets.zoomablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener
{
    /**
     * translateX/Y hold the live offset during a drag; lastTranslateX/Y hold the offset committed
     * at the last ACTION_UP.
     */
    private float translateY = 0f;
    /**
     * Remembers the previous accepted factor for onScale's sign check; 0 means there is nothing to
     * compare against.
     */
    private float lastScaleFactor = 0f;
    private float translateX = 0f;

    public enum Mode
    {
        NONE, DRAG, ZOOM
    }

    private Mode mode = Mode.NONE;
    private float lastTranslateX = 0f;
    private float lastTranslateY = 0f;
    private float scale = 1f;
    private float dragStartX = 0f;
    private float dragStartY = 0f;

    public ZoomLayout(Context context)
    {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Acts on child 0 only; any further children stay untransformed.
     */
    private void applyTransform()
    {
        getChildView().setScaleX(scale);
        getChildView().setScaleY(scale);
        getChildView().setTranslationX(translateX);
        getChildView().setTranslationY(translateY);
    }

    private View getChildView() {
        return getChildAt(0);
    }

    private void init(Context context)
    {
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    // Dragging starts only when already zoomed in. Storing the touch point minus
                    // the committed offset makes the content continue from where it was left
                    // rather than jumping to the finger.
                    case MotionEvent.ACTION_DOWN:
                        if (scale > 1f)
                        {
                            mode = Mode.DRAG;
                            dragStartX = event.getX() - lastTranslateX;
                            dragStartY = event.getY() - lastTranslateY;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = Mode.ZOOM;
                        break;
                    case MotionEvent.ACTION_UP:
                        mode = Mode.NONE;
                        // Commits the offset, so the next drag starts from here.
                        lastTranslateX = translateX;
                        lastTranslateY = translateY;
                        break;
                    // When one finger of a pinch lifts, the remaining finger continues as a drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = Mode.DRAG;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == Mode.DRAG)
                        {
                            translateX = event.getX() - dragStartX;
                            translateY = event.getY() - dragStartY;
                        }
                        break;
                }
                scaleGestureDetector.onTouchEvent(event);

                // While a pinch or drag is active, the parent is told not to intercept, so an
                // enclosing pager does not steal the gesture.
                if ((mode == Mode.DRAG && scale >= 1f) || mode == Mode.ZOOM)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The bound simplifies to width * (scale - 1) / 2. For example, a 1000 px
                    // child at scale 2 gives (1000 - 500) / 2 * 2 = 500, so translateX is kept
                    // within -500..500. At scale 1 the bound is 0, which recentres the child.
                    float maxTranslateX = ((float) getChildView().getWidth() - ((float) getChildView().getWidth() / scale)) / 2f * scale;
                    float maxTranslateY = ((float) getChildView().getHeight() - ((float) getChildView().getHeight() / scale)) / 2f * scale;
                    translateX = Math.min(Math.max(translateX, -maxTranslateX), maxTranslateX);
                    translateY = Math.min(Math.max(translateY, -maxTranslateY), maxTranslateY);
                    applyTransform();
                }

                // This is an exact comparison with ACTION_UP, so it fires once per final
                // finger-up, after the transform above has been applied.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (upClickListener != null)
                    {
                        upClickListener.onClick(ZoomLayout.this);
                    }
                }
                return true;
            }
        });
    }

    private OnClickListener upClickListener;

    public void setOnMotionEventUpListener(OnClickListener clickListener)
    {
        upClickListener = clickListener;
    }

    /**
     * Scale is multiplied cumulatively and floored at 1 with no upper limit. For example, 1.0 ×
     * 1.1 gives 1.1, while 1.0 × 0.9 gives 0.9, which is raised back to 1. A factor whose sign
     * differs from the previous one is skipped and clears the memory, so the next factor is
     * applied.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        final float scaleFactor = detector.getScaleFactor();
        if (lastScaleFactor == 0.0f || Math.signum(scaleFactor) == Math.signum(lastScaleFactor))
        {
            this.scale *= scaleFactor;
            this.scale = Math.max(1f, this.scale);
            lastScaleFactor = scaleFactor;
        }
        else
        {
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }
}
