/*
 * A floating action button that handles its own touches so the user can drag it inside its parent
 * and still tap it. On press it records the raw touch point and the offset from the view's
 * position to it; each move places the view at the finger plus that offset, clamped inside the
 * parent's bounds. On release, travel under 10 pixels on both axes counts as a click.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Difference between the view's position and the finger's raw screen point at press; adding it
     * to later raw points moves the view without jumping it under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Raw screen point at press, compared with the release point to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        setup();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // The view is its own touch listener, so onTouch sees every event before the button's
        // normal touch handling.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                Log.d("MovableFAB", "ACTION_DOWN");
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                // Example: view at x 100 and finger at raw x 250 give an offset of -150; a move to
                // raw x 300 then places the view at 150.
                touchOffsetX = view.getX() - downRawX;
                touchOffsetY = view.getY() - downRawY;

                return true;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                // The parent's width and height set the bounds the drag is clamped to.
                View viewParent = (View)view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + touchOffsetX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + touchOffsetY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent


                // A zero-duration animation moves the view to the clamped point at once on each
                // move event.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;

            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // Check if user is trying to "click" the button - up movement less
                // than 10 pixels
                if (Math.abs(upDX) < 10.0f && Math.abs(upDY) < 10.0f) {
                    // performClick runs the click listener and returns true when one was called,
                    // which consumes the release.
                    if (performClick()) {
                        return true;
                    }
                }

                View viewParentA = (View)view.getParent();
                // The snapping edge is computed here but never applied to the view
                float edge;
                if (Math.min(view.getX() - viewParentA.getLeft(), viewParentA.getRight() - view.getX()) >
                        Math.min(view.getY() - viewParentA.getTop(), viewParentA.getBottom() - view.getY())) {

                    if (view.getY() > viewParentA.getHeight() / 2) {
                        edge = Math.min(viewParentA.getHeight() - view.getHeight(), viewParentA.getBottom() - view.getHeight());
                    } else {
                        edge = Math.max(0, viewParentA.getTop());
                    }
                    if (view.getX() + viewParentA.getLeft() < 15) {
                        edge = viewParentA.getLeft();
                    }
                    if ((viewParentA.getRight() - view.getX() - view.getWidth()) < 15) {
                        edge = viewParentA.getRight() - view.getWidth();
                    }
                } else {
                    if (view.getX() > viewParentA.getWidth() / 2) {
                        edge = Math.max(0, viewParentA.getRight() - view.getWidth());
                    } else {
                        edge = Math.min((int) (viewParentA.getWidth() - view.getWidth()), viewParentA.getLeft());
                    }
                    if (view.getY() + viewParentA.getTop() < 15) {
                        edge = viewParentA.getTop();
                    }
                    if ((viewParentA.getBottom() - view.getY() - view.getHeight()) < 15) {
                        edge = viewParentA.getBottom() - view.getHeight();
                    }


                }


                break;

            default:
                // Other actions, such as cancel, go to the button's own touch handling.
                return super.onTouchEvent(event);

        }

        // A drag release, and a tap with no click listener, both end here returning false.
        return false;
    }

}
